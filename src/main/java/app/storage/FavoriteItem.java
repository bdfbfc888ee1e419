package app.storage;

/**
 * One stored page (a favorite or a history visit): its url, title and the time it was stored, in
 * epoch milliseconds.
 */
public class FavoriteItem {
    public String url;
    public String title;
    public long time;

    public FavoriteItem(String url, String title, long time) {
        this.url = url;
        this.title = title;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }
}
