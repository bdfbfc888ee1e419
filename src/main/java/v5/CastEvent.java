package v5;

/**
 * Asks the host screen to cast this link to the selected device.
 */
public class CastEvent {
    public final String url;
    public final String title;

    public CastEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
