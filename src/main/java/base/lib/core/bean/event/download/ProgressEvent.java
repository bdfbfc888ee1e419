package base.lib.core.bean.event.download;

/**
 * How many of a batch of downloads are done.
 */
public class ProgressEvent {
    public final int total;
    public final int completed;

    public ProgressEvent(int total, int completed) {
        this.total = total;
        this.completed = completed;
    }
}
