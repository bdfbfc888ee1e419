package events;

/**
 * Asks the download screen to show the page at this position.
 */
public class PageSelectEvent {
    public final int position;

    public PageSelectEvent(int position) {
        this.position = position;
    }
}
