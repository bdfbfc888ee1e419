package g5;

/**
 * A video to play at once: its title and link.
 */
public class VideoEvent {
    private final String title;
    private final String url;

    public VideoEvent(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
