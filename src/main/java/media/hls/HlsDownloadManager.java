/*
 * Downloads an HLS stream, or only a time window of it, into a fresh ExoPlayer SimpleCache, then
 * prepares each cached segment and joins them into one movie file with FFmpeg. start3 records the
 * URL and output name and runs runDownload on a new thread; its progress listener posts MediaItem
 * events on the EventBus and, at 100 percent, calls mergeSegments. mergeSegments prepares segments
 * on a six-thread pool through cacheSegment, which strips a header and decrypts with a key read
 * through readCachedSegment, then runs the join command. Segment preparation reports progress from
 * 0 to 50 and the FFmpeg statistics callback from 50 to 100.
 */
package media.hls;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.UriUtil;

import app.App;
import app.common.FileNameUtils;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media3.KeyUtil;
import app.model2.MediaItem;
import app.db.DownloadRecordStore;
import strings.StringLookup;
import app.util.FileHeaderHelper;
import app.util.FileHelper;
import app.util.SignatureUtils;

import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.NavigableSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HlsDownloadManager {
    /**
     * Static, so shared by every instance; keys are the source URL passed to start3.
     */
    public static HashMap<String, SegmentDownloader> activeDownloads = new HashMap<>();
    public final String logTag = StringLookup.lookup("", "");
    public SimpleCache cache = null;
    public Uri mediaUri;
    public HlsSegmentDownloader downloader;
    public LruCache<String, byte[]> segmentBytesCache;
    public boolean integrityCheckEnabled = true;
    /**
     * Counts segments finished by the pool threads; atomic because up to six tasks increment it at
     * once.
     */
    public AtomicInteger completedSegments = new AtomicInteger(0);
    /**
     * Sum of the listed segments' durations in microseconds; mergeSegments sets it before FFmpeg
     * starts and onStatistics reads it.
     */
    public long totalDurationUs = 0;
    public String outputName;
    public String sourceUrl;

    /**
     * Position 0 and length -1 (C.LENGTH_UNSET) ask for the whole resource.
     */
    public static DataSpec createDataSpec(Uri uri) {
        return new DataSpec(uri, 0, -1, null, 1);
    }


    private void runDownload(final int startSec, final int endSec, final String downloadTarget) {
        try {
            File externalCacheDir = App.context.getExternalCacheDir();
            // The cache folder is named after the md5 of the URL, so downloading the same URL
            // again reuses and first wipes the same folder.
            final String fileName = FileNameUtils.md5(this.sourceUrl);
            File newDir = new File(externalCacheDir, fileName);
            // Starting from an empty folder means every span the cache reports later comes from
            // this run.
            if (newDir.exists()) {
                MediaFiles.deleteRecursively(newDir);
            }
            cache = new SimpleCache(newDir, new NoOpCacheEvictor(), new ExoDatabaseProvider(App.context));
            DataSource.Factory upstreamFactory = new DefaultHttpDataSourceFactory(StringLookup.lookup("", ""), null);
            DownloaderConstructorHelper constructorHelper = new DownloaderConstructorHelper(cache, upstreamFactory);
            this.mediaUri = Uri.parse(this.sourceUrl);
            this.downloader = new HlsSegmentDownloader(
                    mediaUri,
                    Collections.singletonList(new StreamKey(0, 0)),
                    constructorHelper);
            // Limits which segments getSegments lists; setWindow moves the start five seconds
            // earlier.
            downloader.setWindow(startSec, endSec);
            // download blocks this background thread while the listed segments are fetched,
            // calling the listener as it goes.
            downloader.download(new Downloader.ProgressListener() {
                private long lastBytes;
                private long lastUpdateMs;

                @Override
                public void onProgress(long downloadedBytes, long totalBytes, float percent) {
                    // Throttles reports to about one per second, but a report at 100 percent
                    // always passes, so the merge step below is reached.
                    if (percent < 100 && System.currentTimeMillis() - this.lastUpdateMs < 1000)
                        return;

                    SignatureUtils.logWarning(StringLookup.lookup("", ""),
                            StringLookup.lookup("", "") + downloadedBytes + StringLookup.lookup("", "") + totalBytes + StringLookup.lookup("", "") + percent + StringLookup.lookup("", ""));

                    MediaItem progressEvent = new MediaItem(downloadedBytes, totalBytes, percent);
                    // The duration field carries the total byte count from the previous report,
                    // not a time.
                    progressEvent.setDuration(lastBytes);
                    progressEvent.setStatus(1);
                    progressEvent.setPath(downloadTarget);
                    EventBus.getDefault().post(progressEvent);

                    lastUpdateMs = System.currentTimeMillis();
                    lastBytes = totalBytes;

                    // The merge runs inside the progress callback, so it happens before download
                    // returns; this same MediaItem is reused for every later progress event.
                    if (percent >= 100.0f) {
                        progressEvent.setStatus(2);
                        EventBus.getDefault().post(progressEvent);
                        final List<HlsMediaPlaylist.Segment> segments = downloader.getMediaPlaylist().segments;
                        mergeSegments(segments, cache, progressEvent);
                        // Deletes the md5 folder once merging has run, so the cached segment files
                        // that FFmpeg read are gone afterwards.
                        MediaFiles.deleteRecursively(newDir);
                    }
                }
            });
            activeDownloads.put(downloadTarget, downloader);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (downloader != null) {
                try {
                    downloader.remove();
                } catch (InterruptedException interruptedException) {
                    // ignore
                }
            }
            if (cache != null) {
                cache.release();
            }
        }
    }

    private void cacheSegment(File cachedSegmentFile, HlsMediaPlaylist.Segment mediaSegment, SimpleCache cacheInstance, MediaItem mediaItem, List fileList) {
        // Files of ten bytes or less count as missing and are only logged; the progress count
        // below still moves, so the total can still reach 50.
        if (cachedSegmentFile == null || !cachedSegmentFile.exists() || cachedSegmentFile.length() <= 10L) {
            SignatureUtils.logError(logTag, StringLookup.lookup("", "") + cachedSegmentFile);
        } else {
            try {
                // The flag is shared by all tasks: the first segment found without the header
                // turns stripping off for segments checked after it.
                if (integrityCheckEnabled) {
                    FileHeaderHelper fileHeaderHelper = new FileHeaderHelper();
                    if (fileHeaderHelper.hasMagicHeader(cachedSegmentFile.getPath())) {
                        fileHeaderHelper.stripHeader(cachedSegmentFile.getPath());
                    } else {
                        integrityCheckEnabled = false;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            String keyUri = mediaSegment.fullSegmentEncryptionKeyUri;
            // An encrypted segment gets its key from the same cache, resolved against the source
            // URI; if reading or decrypting fails, the error is only printed and the segment stays
            // as it is.
            if (!TextUtils.isEmpty(keyUri)) {
                try {
                    String ivHex = mediaSegment.encryptionIV;
                    String keySourceUri = UriUtil.resolve(mediaUri.toString(), keyUri);
                    byte[] keyBytes = readCachedSegment(keySourceUri, cacheInstance);
                    FileHelper.decryptFileInPlace(keyBytes, cachedSegmentFile, ivHex);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // Segment processing fills the first half of the progress
        int completed = completedSegments.incrementAndGet();
        int total = fileList.size();
        // Example: with 40 files, the 10th finished segment reports 10 × 50 / 40 = 12.5.
        mediaItem.setSpeed((completed * 50.0f) / total);
        EventBus.getDefault().post(mediaItem);
    }

    private void onStatistics(MediaItem item, Statistics stats) {
        // Scaled by 1000 to compare with the microsecond total.
        double timeMs = stats.getTime() * 1000.0d;
        long totalDuration = totalDurationUs;
        // Merging fills the second half of the progress
        if (timeMs < totalDuration) {
            item.setSpeed((float) ((timeMs * 50.0d) / totalDuration + 50.0d));
            EventBus.getDefault().post(item);
        }
    }

    /**
     * The url is both the download source and the key used for events and activeDownloads; the
     * work runs on its own new thread, so this call returns at once.
     */
    public void start3(final String url, String outputFileName, int startSec, int endSec) {
        this.sourceUrl = url;
        this.outputName = outputFileName;
        new Thread(() -> runDownload(startSec, endSec, url)).start();
    }

    public final byte[] readCachedSegment(String segmentUri, SimpleCache cacheInstance) {
        // 1. 尝试获得缓存分段
        if (this.segmentBytesCache == null) {
            // A capacity of one keeps only the last key read, so segments that share one key reuse
            // it without reading the disk again.
            this.segmentBytesCache = new LruCache<>(1);
        }
        byte[] cachedData = this.segmentBytesCache.get(segmentUri);
        if (cachedData != null) {
            return cachedData;
        }
        // 2. 从缓存实例中寻找文件
        NavigableSet<CacheSpan> spans = cacheInstance.getCachedSpans(segmentUri);
        if (spans.isEmpty()) {
            return null;
        }
        // 3. 读取文件内容并缓存
        CacheSpan firstSpan = spans.pollFirst();
        File file2 = firstSpan.file;
        if (file2 != null && file2.length() > 0) {
            byte[] data = new KeyUtil().readFileBytes(file2.getPath());
            this.segmentBytesCache.put(segmentUri, data);
            return data;
        }
        return null;
    }

    public final void mergeSegments(List<HlsMediaPlaylist.Segment> segments, SimpleCache cache, MediaItem mediaItem) {
        // Reset because the total is rebuilt from the segments below.
        totalDurationUs = 0;
        List segmentFiles = new ArrayList(segments.size());

        //多线程处理缓存片段
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(6);
        for (HlsMediaPlaylist.Segment segment : segments) {
            totalDurationUs += segment.durationUs;

            // Segment URLs are resolved against the source URI so they match the cache's keys; a
            // segment with no cached span is skipped and counts neither in the file list nor in
            // progress.
            NavigableSet<CacheSpan> cachedSpans = cache.getCachedSpans(UriUtil.resolve(mediaUri.toString(), segment.url));
            if (cachedSpans.isEmpty()) continue;
            CacheSpan cacheSpan = cachedSpans.pollFirst();
            File cachedSegmentFile = cacheSpan.file;
            if (cachedSegmentFile != null) {
                // Paths are added here in playlist order rather than by the workers, so the join
                // order follows the playlist even though tasks finish in any order.
                segmentFiles.add(cachedSegmentFile.getPath());
            }
            // If the span has no file, a task is still submitted; cacheSegment then only logs it
            // and advances the progress count.
            executor.submit(() -> cacheSegment(cachedSegmentFile, segment, cache, mediaItem, segmentFiles));
        }
        executor.shutdown();
        try {
            // Waits with no practical time limit until every submitted task finishes; result is
            // false only if the wait timed out.
            boolean result = executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            mediaItem.setSpeed(50.0f);
            EventBus.getDefault().post(mediaItem);
            if (result && !segmentFiles.isEmpty()) {
                String outputPath = MediaFiles.getMoviesFilesPath(this.outputName);
                String[] segmentArray = (String[]) segmentFiles.toArray(new String[0]);
                FFmpegKitConfig.enableStatisticsCallback(null);
                // FFmpeg statistics during this join go to onStatistics for this item.
                FFmpegKitConfig.enableStatisticsCallback(stats -> onStatistics(mediaItem, stats));
                //拼接文件
                String[] mergeCmd = CommandBuilder.buildJoinedArgs(segmentArray, outputPath);
                // The result is compared with FFmpegKit's success code; any other value leaves the
                // download record, the activeDownloads entry and the finish event untouched.
                int code = ReturnCodeParser.parseReturnCodeArray(mergeCmd);
                if (code == ReturnCode.SUCCESS) {
                    MediaFiles.saveVideoPath(outputPath, true);
                    DownloadRecordStore downloadRecordStore = new DownloadRecordStore(App.context);
                    downloadRecordStore.remove(this.sourceUrl);
                    //合并结束
                    MediaItem finishItem = new MediaItem(-1, -1, -1.0f);
                    finishItem.setStatus(3);
                    finishItem.setPath(this.sourceUrl);
                    EventBus.getDefault().post(finishItem);
                    activeDownloads.remove(this.sourceUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
