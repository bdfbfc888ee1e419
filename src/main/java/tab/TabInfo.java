package tab;

import app.App;

/** A scan tab: its title and the folder link it lists. */
public class TabInfo {

    public String title;
    public String url;

    public TabInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /** Title from a string resource. */
    public TabInfo(int titleRes, String url) {
        this(App.context.getString(titleRes), url);
    }
}
