package v5;

import android.content.Context;

import java.util.HashMap;

/**
 * Asks the host screen to download a link (a live stream through the live download screen).
 */
public class DownloadEvent {
    public String title;
    public String name;
    public String url;
    public boolean live;
    public HashMap<String, String> headers;
    public Object playerInfo;

    public DownloadEvent(String title, String url) {
        this.title = title;
        this.name = title;
        this.url = url;
    }

    public DownloadEvent(Context context, String url, String name) {
        this(name, url);
    }
}
