package core.app.main.ui.parse.model;

/**
 * A media link found by the deep parse: the site it was found on, the title of its page and the
 * link itself.
 */
public class ParseResult {
    private final String host;
    private String title;
    private final String videoUrl;

    public ParseResult(String host, String title, String videoUrl) {
        this.host = host;
        this.title = title;
        this.videoUrl = videoUrl;
    }

    public String getHost() {
        return host;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
