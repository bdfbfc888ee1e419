package app.task;

import app.model2.MediaItem;
import events.DownloadProgress;

/**
 * One queued m3u8 download as the download list shows it: its record (id, name, link) and the
 * latest progress reported for it.
 */
public class DownloadTask {
    private final long id;
    private final String name;
    private final String url;
    private MediaItem mediaItem;
    private DownloadProgress progress;

    public DownloadTask(long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public String getUrl() {
        return url;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void update(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public DownloadProgress getProgress() {
        return progress;
    }

    public void setProgress(DownloadProgress progress) {
        this.progress = progress;
    }
}
