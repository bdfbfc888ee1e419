package event;

/**
 * The outcome of a background download: whether it worked, for which link, and the saved path.
 */
public class DownloadEvent {
    private final boolean success;
    private String url;
    private String filePath;
    private boolean playable;

    public DownloadEvent(boolean success) {
        this.success = success;
    }

    public DownloadEvent(String url, boolean success) {
        this(success);
        this.url = url;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public boolean isPlayable() {
        return playable;
    }

    public String getPath() {
        return filePath;
    }
}
