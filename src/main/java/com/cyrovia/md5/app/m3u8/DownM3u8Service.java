/*
 * Downloads an HLS stream segment by segment into a cache directory and merges the pieces into one
 * output file, all from a foreground service. onStartCommand reads the URL, file name and time
 * range from the intent, and startDownload runs downloadPlaylist on a new thread. downloadPlaylist
 * resolves a master playlist to its last variant and submits the key and each segment to a fixed
 * thread pool, while a ProgressTask reports every two seconds from shared atomic counters. Once
 * the pool has drained it writes a local playlist and runs the merge command, with FFmpeg
 * statistics feeding onFfmpegProgress. It then updates the DownloadRecordStore and either starts
 * the next stored task or stops the service.
 */
package com.cyrovia.md5.app.m3u8;

import events.DownloadProgress;
import events.PageSelectEvent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.UriUtil;
import app.App;
import com.umeng.umzid.R;

import org.greenrobot.eventbus.EventBus;

import app.task.DownloadTask;

import media.hls.HlsSegmentDownloader;
import media.hls.HlsDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.util.HttpUtils;
import app.util.UrlUtil;

import n.CommandExecutor;
import com.arthenica.ffmpegkit.Statistics;
import status.MergeStatusCodes;

import r5.StringDecoder;

import app.db.DownloadRecordStore;

import app.common.FileNameUtils;

import app.ffmpeg.PlaylistWriter;
import playlist.SegmentDownloadTask;

import media.FileUtils;
import media.MediaInfoUtil;

public class DownM3u8Service extends Service {

    public static final String logTag = StringDecoder.decode("", "");
    public static final String channelId = StringDecoder.decode("", "");
    public static final String channelName = StringDecoder.decode("", "");
    /**
     * Set in onCreate, and showNotification depends on it, so notifications can only be shown
     * after onCreate has run.
     */
    public NotificationManager notificationManager;
    /**
     * One shared ID, so each notify replaces the current notification instead of adding another.
     */
    public int notificationId = 1110;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
        Notification notification = buildNotification(StringDecoder.decode("", ""));
        // Promotes the service to the foreground at once so the long download keeps running, and
        // later progress texts reuse this same notification ID.
        startForeground(notificationId, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        // A missing intent, URL or file name starts nothing. The range extras default to 0, and
        // downloadPlaylist treats 0/0 as "download every segment".
        if (intent != null){
            String url = intent.getStringExtra(StringDecoder.decode("", ""));
            String fileName = intent.getStringExtra(StringDecoder.decode("", ""));
            int after = intent.getIntExtra(StringDecoder.decode("", ""),0);
            int before = intent.getIntExtra(StringDecoder.decode("", ""),0);
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)){
                startDownload(url,fileName,after,before);
                // Posted as soon as the download thread has been started, not when the download
                // finishes.
                EventBus.getDefault().post(new PageSelectEvent(1));
            }
        }
        // If the process is killed, the system redelivers the last intent, so the download starts
        // again from the same extras.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound, so any bind attempt fails with this
        // exception.
        throw new UnsupportedOperationException(StringDecoder.decode("", ""));
    }

    public final void startDownload(String url, String fileName,int after,int before) {
        // Each call gets its own thread. Chained downloads call this again from inside
        // downloadPlaylist, so the old thread ends while the next one runs.
        new Thread(() -> downloadPlaylist(url, before, after, fileName)).start();
    }

    private void downloadPlaylist(String masterPlaylistUrl, int before, int after, String fileName) {
        try {
            HttpDataSource.BaseFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(StringDecoder.decode("", ""), null);
            HlsPlaylist playlist = HlsSegmentDownloader.loadManifest(httpDataSourceFactory.createDataSource(), HlsDownloadManager.createDataSpec(Uri.parse(masterPlaylistUrl)));
            if (playlist instanceof HlsMasterPlaylist) {
                HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) playlist;
                List<Uri> playlists = masterPlaylist.mediaPlaylistUrls;
                // Picks the last variant listed. An empty variant list throws here, and the outer
                // catch handles it.
                Uri playlistUri = playlists.get(playlists.size()-1);
                playlist = HlsSegmentDownloader.loadManifest(httpDataSourceFactory.createDataSource(), HlsDownloadManager.createDataSpec(playlistUri));
            }
            String baseUri = playlist.baseUri;
            if (playlist instanceof HlsMediaPlaylist) {
                HlsMediaPlaylist mediaPlaylist = (HlsMediaPlaylist) playlist;
                List<HlsMediaPlaylist.Segment> segments = mediaPlaylist.segments;
                // The directory name ends with the MD5 of the original URL, so downloading the
                // same URL again writes into the same cache directory.
                File saveDir = new File(App.context.getExternalCacheDir(), StringDecoder.decode("", "")+ FileNameUtils.md5(masterPlaylistUrl));
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                // With an empty segment list nothing further happens: no merge, no record update
                // and no chaining to the next task.
                if (!segments.isEmpty()) {
                    // Only the first segment's key URI is checked, and that key is saved once into
                    // the directory.
                    String keyUrl = segments.get(0).fullSegmentEncryptionKeyUri;
                    String threadStr = PreferenceManager.getDefaultSharedPreferences(App.context).getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    Log.w(logTag, StringDecoder.decode("", "") + threadStr);
                    // The pool size comes from a string preference. A non-numeric value throws
                    // here, before any download starts, and the outer catch handles it.
                    ExecutorService executorService = Executors.newFixedThreadPool(Integer.parseInt(threadStr));
                    if (!TextUtils.isEmpty(keyUrl)) {
                        String finalKeyUrl = UriUtil.resolve(baseUri, keyUrl);
                        // The key task is submitted before any segment task, so it is queued
                        // first.
                        executorService.submit(() -> {
                            downloadKey(finalKeyUrl, saveDir);
                        });
                    }
                    // completed and downloadedBytes are written by the segment tasks and read by
                    // ProgressTask. downloadSpeed holds the byte total seen at the previous tick.
                    AtomicInteger completed = new AtomicInteger(0);
                    AtomicLong downloadedBytes = new AtomicLong(0);
                    AtomicLong downloadSpeed = new AtomicLong(0);
                    Timer timer = new Timer();
                    // The first report comes after 1 s, then one every 2 s, until the timer is
                    // cancelled once the pool has finished.
                    timer.schedule(new ProgressTask(this, completed, segments, downloadedBytes, downloadSpeed, masterPlaylistUrl), 1000, 2000);

                    for (int i = 0; i < segments.size(); i++) {
                        HlsMediaPlaylist.Segment segment = segments.get(i);
                        long startTimeUs = mediaPlaylist.startTimeUs + segment.relativeStartTimeUs;
                        // only download the segments inside the requested time range (seconds)
                        if (before > after){
                            // The lower bound has a 5 s margin. Example with after=30 and
                            // before=60: a segment starting at 20 s is skipped (under 25 s), one
                            // at 27 s is kept, and one at 61 s ends the loop. When before <=
                            // after, as with the 0/0 defaults, every segment is fetched.
                            if (startTimeUs<(after-5)*1000000L){
                                continue;
                            }
                            if (startTimeUs>before*1000000L){
                                break;
                            }
                        }
                        String segmentUrl = UriUtil.resolve(baseUri, segment.url);
                        // Names use the 1-based playlist index, so they keep playlist order.
                        // Segments skipped by the range leave gaps in the numbering.
                        String seName = (i+1) + StringDecoder.decode("", "");
                        SegmentDownloadTask downloadTask = new SegmentDownloadTask(segmentUrl, saveDir,seName, downloadedBytes, completed);
                        executorService.submit(downloadTask);
                    }
                    executorService.shutdown();
                    // shutdown only stops new submissions. awaitTermination then blocks this
                    // thread until every queued key and segment task has run.
                    executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                    // Stops the progress reports so no status-1 events arrive during the merge.
                    timer.cancel();
                    File playListFile = new File(saveDir,StringDecoder.decode("", ""));
                    try (FileOutputStream fos = new FileOutputStream(playListFile)) {
                        // The playlist is written only after all segments are on disk. On an
                        // IOException the error is printed and the merge still runs.
                        PlaylistWriter.write(mediaPlaylist, fos);
                        System.out.println(StringDecoder.decode("", ""));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String name = FileUtils.createOutputPath(UrlUtil.normalize(fileName));
                    // Converts microseconds to milliseconds to match the FFmpeg statistics time;
                    // for example, 120,000,000 µs becomes 120000.0.
                    double durationMs = mediaPlaylist.durationUs/1000.0;
                    // The callback is registered globally and captures this download's duration
                    // and URL.
                    FFmpegKitConfig.enableStatisticsCallback(statistics -> onFfmpegProgress(durationMs, masterPlaylistUrl, statistics));
                    String command = MediaInfoUtil.buildMergeCommand(playListFile.getAbsolutePath(),name);
                    // On success the cache directory is deleted, status 3 is posted
                    // (DowningFragment drops that row) and the record is removed. Any other return
                    // code marks the record failed and leaves the segments in place.
                    if (MediaInfoUtil.getReturnCode(CommandExecutor.execute(command)) == MergeStatusCodes.SUCCESS){
                        FileUtils.deleteDir(saveDir);
                        showNotification(StringDecoder.decode("", ""));
                        DownloadProgress downloadProgress = new DownloadProgress(0,0,100);
                        downloadProgress.setStatus(3);
                        downloadProgress.setUrl(masterPlaylistUrl);
                        EventBus.getDefault().post(downloadProgress);
                        new DownloadRecordStore(App.context).remove(masterPlaylistUrl);
                    }else {
                        new DownloadRecordStore(App.context).markFailed(masterPlaylistUrl);
                    }
                    // After either outcome the store is asked for another task. If none is left,
                    // the service leaves the foreground, stops itself and posts a final
                    // notification. Otherwise the next task runs with this download's same
                    // after/before range.
                    DownloadTask downloadTask = new DownloadRecordStore(App.context).getNextTask();
                    if (downloadTask == null){
                        stopForeground(STOP_FOREGROUND_DETACH);
                        stopSelf();
                        showNotification(StringDecoder.decode("", ""));
                    }
                    else {
                        startDownload(downloadTask.getUrl(),downloadTask.getName(),after,before);
                    }
                }
            } else {
                // Runs when the loaded playlist is not a media playlist. Its last variant URL is
                // downloaded under the same file name and range.
                HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) playlist;
                List<Uri> playlists = masterPlaylist.mediaPlaylistUrls;
                Uri playlistUri = playlists.get(playlists.size()-1);
                startDownload(playlistUri.toString(),fileName,after,before);
            }
        } catch (Exception e) {
            // Any failure here (network, parsing, an interrupted wait) is only printed. The stored
            // record and the notification are left as they were.
            e.printStackTrace();
        }
    }

    public final void showNotification(String content){
        Notification notification = buildNotification(content);
        // Uses the field set in onCreate and the shared ID, so the new text replaces the visible
        // notification.
        notificationManager.notify(notificationId, notification);
    }

    public final Notification buildNotification(String content) {
        Intent notificationIntent = new Intent(this, M3U8Activity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String name = getResources().getString(R.string.app_name);
        // The channel is registered on every build; registering an existing channel ID again does
        // not create a second channel. A null sound keeps the frequent progress updates silent.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null,null);
        NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
        notificationManager.createNotificationChannel(channel);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

       // Auto-cancel removes the notification when it is tapped, which opens M3U8Activity.
       return new Notification.Builder(this, channelId)
                .setContentIntent(pendingIntent)
                .setContentTitle(name)
                .setContentText(content)
                .setSmallIcon(2131623977)
                .setStyle(new Notification.BigTextStyle().setBigContentTitle(name).bigText(content))
                .setNumber(1)
                .setAutoCancel(true)
                .build();
    }

    /**
     * Static entry point that lets ProgressTask update this service's notification.
     */
    public static void notifyProgress(DownM3u8Service service, String content) {
        service.showNotification(content);
    }

    public static void downloadKey(String url, File saveDir) {
        HttpUtils.downloadFile(url, saveDir.getAbsolutePath(), StringDecoder.decode("", ""));
    }

    /**
     * downloadedBytes grows by the file's length only when a file comes back. completed is
     * incremented in finally, so failed segments still count toward the percentage.
     */
    public static void downloadSegment(String segmentUrl, File saveDir, String name, AtomicLong downloadedBytes, AtomicInteger completed) {
        try {
            File file = HttpUtils.downloadFile(segmentUrl, saveDir.getAbsolutePath(), name);
            if (file != null){
                downloadedBytes.set(downloadedBytes.get() + file.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            completed.incrementAndGet();
        }
    }

    private void onFfmpegProgress(double durationMs, String tag, Statistics statistics) {
        double progress = statistics.getTime();
        // Only times in the range [0, duration) are reported. For example, 30000 of 120000 ms
        // gives 25.0, posted as status 2. Completion is posted separately as status 3 at 100.
        if (progress>=0 && progress<durationMs){
            float progressPercentage = (float) ((progress * 100) / durationMs);
            showNotification(String.format(Locale.getDefault(),StringDecoder.decode("", "")
                    ,progressPercentage));
            DownloadProgress downloadProgress = new DownloadProgress(0,0,progressPercentage);
            downloadProgress.setStatus(2);
            downloadProgress.setUrl(tag);
            EventBus.getDefault().post(downloadProgress);
        }
    }

    public static  void runSegmentDownload(String segmentUrl, File saveDir, String name, AtomicLong downloadedBytes, AtomicInteger completed) {
        downloadSegment(segmentUrl, saveDir,name, downloadedBytes, completed);
    }
}
