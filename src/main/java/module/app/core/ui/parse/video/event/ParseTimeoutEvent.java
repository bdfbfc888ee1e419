package module.app.core.ui.parse.video.event;

/**
 * Posted when parsing the link took too long.
 */
public class ParseTimeoutEvent {
    public final String url;

    public ParseTimeoutEvent(String url) {
        this.url = url;
    }
}
