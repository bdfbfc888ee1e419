package events;

/**
 * Posted when the download screen turns to another page; the page at that index reloads.
 */
public class PageChangeEvent {
    private final int index;

    public PageChangeEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
