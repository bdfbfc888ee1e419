package playlist;

import com.cyrovia.md5.app.m3u8.DownM3u8Service;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** One segment of a playlist, fetched into the task's folder on the download pool. */
public class SegmentDownloadTask implements Runnable {
    private final String url;
    private final File saveDir;
    private final String fileName;
    private final AtomicLong downloadedBytes;
    private final AtomicInteger completed;

    public SegmentDownloadTask(String url, File saveDir, String fileName, AtomicLong downloadedBytes, AtomicInteger completed) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.downloadedBytes = downloadedBytes;
        this.completed = completed;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void run() {
        DownM3u8Service.downloadSegment(url, saveDir, fileName, downloadedBytes, completed);
    }
}
