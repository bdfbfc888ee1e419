package model;

import okhttp3.MediaType;
import utils.ShareUtils2;

/**
 * One value extracted by a request plugin. Its kind comes from the content type the server
 * reported for it, or else from the look of the link.
 */
public class ResultItem {
    private final String url;
    private MediaType contentType;

    public ResultItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(MediaType contentType) {
        this.contentType = contentType;
    }

    public boolean isVideo() {
        return isType("video") || ShareUtils2.isVideo(url);
    }

    public boolean isAudio() {
        return isType("audio") || ShareUtils2.isAudio(url);
    }

    public boolean isImage() {
        return isType("image") || ShareUtils2.isImage(url);
    }

    private boolean isType(String type) {
        return contentType != null && type.equalsIgnoreCase(contentType.type());
    }
}
