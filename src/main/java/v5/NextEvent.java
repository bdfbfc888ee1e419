package v5;

/**
 * Asks the host screen to play the entry after the one now playing.
 */
public class NextEvent {
    public final String title;
    public final String url;

    public NextEvent(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
