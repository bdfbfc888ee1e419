package com.cyrovia.md5.app.live;

import io.reactivex.disposables.Disposable;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.cyrovia.md5.app.m3u8.live.LiveDownActivity;

import event.DownloadEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

import command.CacheCleaner;
import status.MergeStatusCodes;

import r5.StringDecoder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Foreground service that downloads a live stream and optionally merges the downloaded segments.
 */
public class LiveDownService extends Service {

    /** Id of the foreground notification channel. */
    public static final String channelId = StringDecoder.decode("", "");

    /** Display name of the notification channel, also used as the notification title. */
    public static final String channelName = StringDecoder.decode("", "");

    /** Notification id of the singular foreground notification this service posts. */
    public final int notificationId = 317;

    public static final String TAG = StringDecoder.decode("", "");

    /** Subscription of the running download task. */
    public Disposable subscription;

    /** Stream URL handed to the download command and to the notification intent. */
    public String url;

    /** Name from which the merged output path is derived. */
    public String fileName;

    /** True if the downloaded segments are merged into a single file. */
    public boolean merge;

    public int state = 0;

    /**
     * Downloads into a time-stamped folder, then either merges the sorted segment files or
     * reports the folder, posts the result as a {@link DownloadEvent} and completes the emitter.
     *
     * @param emitter Emitter of the background task.
     */
    private void mergeSegments(ObservableEmitter emitter) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode("", ""));
        String fileName = format.format(new Date(System.currentTimeMillis()));
        File dir = new File(this.getExternalFilesDir(Environment.DIRECTORY_MOVIES), StringDecoder.decode("", ""));
        File fileDir = new File(dir, fileName);
        fileDir.mkdirs();

        CacheCleaner.execute(MediaInfoUtil.buildCommand(this.url, fileDir.getPath() + StringDecoder.decode("", "")));

        if (merge) { // 下载完成的视频文件还需要合并
            File[] files = fileDir.listFiles();
            if (files != null && files.length > 0) {
                List<File> fileList = new ArrayList<>();
                Collections.addAll(fileList, files);
                fileList.sort(Comparator.comparing(File::getName));

                String[] segments = new String[fileList.size()];
                for (int i = 0; i < fileList.size(); i++) {
                    segments[i] = fileList.get(i).getPath();
                }

                String outputPath = FileUtils.createOutputPath(this.fileName);

                if (MergeResultChecker.check(MediaInfoUtil.mergeFiles(segments, outputPath)) == MergeStatusCodes.SUCCESS) {
                    FileUtils.saveToGallery(outputPath, true);
                    FileUtils.clearDir(fileDir);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadEvent(true));
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadEvent(false));
                }
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadEvent(false));
            }

        } else {
            File[] files = fileDir.listFiles();
            boolean result = files != null && files.length > 0 && files[0].length() > 500;
            DownloadEvent event = new DownloadEvent(result);
            event.setPlayable(true);
            event.setFilePath(fileDir.getPath());
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }

        emitter.onNext(StringDecoder.decode("", ""));
        emitter.onComplete();
    }

    /**
     * Tears down the foreground notification and removes it from the system tray.
     *
     * @param result Value emitted by the download task; unused.
     */
    private void stopForegroundQuietly(String result) {
        try {
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the foreground notification channel and the notification itself.
     *
     * @param s Body text of the notification.
     * @return The notification ready to attach to {@link #startForeground(int, android.app.Notification)}.
     */
    public final Notification buildNotification(String s) {
        Intent intent = new Intent(this, LiveDownActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), this.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        ((NotificationManager) getSystemService(StringDecoder.decode("", ""))).createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this, channelId)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(channelName)
                .setContentText(s)
                .setSmallIcon(2131623977)
                .setStyle(new Notification.BigTextStyle().setBigContentTitle(channelName).bigText(s))
                .setNumber(1)
                .setAutoCancel(true)
                .build();
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }

    /**
     * Runs the download task on a background thread and tears down the foreground
     * notification on the main thread once it has finished.
     */
    public final void startDownload() {
        subscription = Observable.create(emitter -> mergeSegments(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s -> stopForegroundQuietly((String) s), e -> ((Throwable) e).printStackTrace());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CacheCleaner.clean();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle options = intent.getExtras();
            this.url = options.getString(StringDecoder.decode("", ""), "");
            this.fileName = options.getString(StringDecoder.decode("", ""), "" + System.currentTimeMillis());
            this.merge = options.getBoolean(StringDecoder.decode("", ""));

            // Run as a foreground service while the download is in progress.
            startForeground(notificationId, buildNotification(StringDecoder.decode("", "")));

            startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_REDELIVER_INTENT;
    }
}
