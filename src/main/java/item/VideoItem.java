package item;

import android.webkit.WebResourceRequest;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.tree3.TypedItem;

/**
 * A video found on a page or saved from one: its link with the request headers and user agent, a
 * title, and the file when it was saved. Two items with the same link are equal.
 */
public class VideoItem implements TypedItem, MultiItemEntity {
    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private String title;
    private File file;

    public VideoItem(String url) {
        this.url = url;
    }

    /** A link the page requested, with the headers it was requested with. */
    public VideoItem(WebResourceRequest request) {
        this.url = request.getUrl().toString();
        if (request.getRequestHeaders() != null) {
            headers.putAll(request.getRequestHeaders());
        }
    }

    public VideoItem(VideoItem other) {
        this.url = other.url;
        this.headers.putAll(other.headers);
        this.title = other.title;
        this.file = other.file;
    }

    /** A video saved to a file from the page with that title. */
    public VideoItem(File file, String title) {
        this.url = file.getPath();
        this.file = file;
        this.title = title;
    }

    /** A video file of the phone's media, with its title. */
    public VideoItem(String title, String path) {
        this(new File(path), title);
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return url;
    }

    public String getPath() {
        return file != null ? file.getPath() : url;
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUserAgent() {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if ("User-Agent".equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The list item type of a single video (1). */
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoItem && url.equals(((VideoItem) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
