package v5;

/**
 * Asks the host screen to play the entry before the one now playing.
 */
public class PrevEvent {
    public final String title;
    public final String url;

    public PrevEvent(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
