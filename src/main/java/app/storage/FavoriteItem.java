package app.storage;

/**
 * One row of the favorites or history table: the page's url, its title and when it was stored.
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
