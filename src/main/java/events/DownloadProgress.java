package events;

/**
 * Progress of an m3u8 download, posted on the EventBus: status 1 downloading, 2 merging, 3 done.
 */
public class DownloadProgress {
    private final long startSize;
    private final long currentSize;
    private final float percent;
    private long lastSize;
    private int status;
    private String url;

    public DownloadProgress(long startSize, long currentSize, float percent) {
        this.startSize = startSize;
        this.currentSize = currentSize;
        this.percent = percent;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public float getPercent() {
        return percent;
    }

    /** The size two seconds before, so that the difference is the speed. */
    public long getLastSize() {
        return lastSize;
    }

    public void setLastBytes(long lastSize) {
        this.lastSize = lastSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
