package v5;

/**
 * Asks the player screen to share the film of that title.
 */
public class ShareEvent {
    public final String title;

    public ShareEvent(String title) {
        this.title = title;
    }
}
