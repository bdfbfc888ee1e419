/*
 * Runs one live-stream download in a foreground service. Each start request reads the stream
 * address, title and merge flag from the intent, shows a notification, and queues downloadSegments
 * on a single background thread. downloadSegments writes numbered segment files into a new
 * timestamped folder under the app's movies directory. It then either joins them into one video or
 * only checks them, and posts the outcome as a DirectoryResult on EventBus. When the work ends or
 * fails, the main thread removes the notification and stops the service for that start id.
 */
package app.live;

import com.cyrovia.md5.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.cyrovia.md5.R;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.live2.LiveDownloadActivity;
import app.model.DirectoryResult;
import command.CacheCleaner;
import status.MergeStatusCodes;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveDownloadService extends Service {

    /**
     * Serves as the foreground notification id and, converted to a string, as the notification
     * channel id.
     */
    public final int notificationId = 317;
    public int status = 0;
    /**
     * Holds only the subscription from the latest statDownload call; onDestroy disposes it.
     */
    public Disposable disposable;
    public String title;
    /**
     * url, title and merge are overwritten by every start request and read by downloadSegments on
     * the worker thread.
     */
    public boolean merge;
    public String url;
    /**
     * Id of the latest start request; statDownload copies it so that each job stops with its own
     * id.
     */
    private int startId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downloadSegments(ObservableEmitter<String> emitter) {
        // The folder name is the current time to the second, so each download gets its own folder
        // unless two start within the same second.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(System.currentTimeMillis()));
        File liveDir = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "liveDown");
        File mergeDir = new File(liveDir, time);
        mergeDir.mkdirs();
        // Numbered file-name pattern for the segments, passed with the address to
        // CommandBuilder.buildProbeArgs; the folder is listed right after CacheCleaner.execute
        // returns, so the files present at that point are the result.
        String key = mergeDir.getPath() + "/1%5d.ts";
        String[] cmd = CommandBuilder.buildProbeArgs(url, key);
        CacheCleaner.execute(cmd);
        if (merge) {
            File[] files = mergeDir.listFiles();
            if (files != null && files.length > 0) {
                List<File> fileList = new ArrayList<>();
                Collections.addAll(fileList, files);
                // The pattern gives the numbers a fixed minimum width, so string order of the
                // names matches segment order and gives the join order.
                fileList.sort(Comparator.comparing(File::getName));
                String[] cmdGroup = new String[fileList.size()];
                for (int i = 0; i < fileList.size(); i++) {
                    cmdGroup[i] = fileList.get(i).getPath();
                }
                // saveKey is the output path derived from the title; the join arguments are run
                // through ReturnCodeParser, and the returned code is compared with
                // MergeStatusCodes.SUCCESS.
                String saveKey = MediaFiles.getMoviesFilesPath(title);
                String[] args = CommandBuilder.buildJoinedArgs(cmdGroup, saveKey);
                int returnCode = ReturnCodeParser.parseReturnCodeArray(args);
                // The output is recorded and the segment folder deleted only on success; on
                // failure the segments stay on disk.
                if (returnCode == MergeStatusCodes.SUCCESS) {
                    MediaFiles.saveVideoPath(saveKey, true);
                    MediaFiles.deleteRecursively(mergeDir);
                    EventBus.getDefault().post(new DirectoryResult(true));
                } else {
                    EventBus.getDefault().post(new DirectoryResult(false));
                }
            } else {
                // An empty or unlistable folder means nothing was downloaded, so failure is posted
                // without attempting a join.
                EventBus.getDefault().post(new DirectoryResult(false));
            }
        } else {
            // Without merge the segments are kept, and the result carries the folder path so they
            // can be joined later.
            File[] files = mergeDir.listFiles();
            boolean isSuccess = files != null && files.length > 0;
            if (isSuccess) {
                // a first segment of at most 500 bytes counts as a failed download
                File first = Collections.min(Arrays.asList(files), Comparator.comparing(File::getName));
                // For example, a 480-byte first file makes the result false and a 501-byte one
                // leaves it true; only the first file by name is checked.
                if (first.length() <= 500) {
                    isSuccess = false;
                }
            }
            DirectoryResult rs = new DirectoryResult(isSuccess);
            rs.setMerge(true);
            rs.setDirectory(mergeDir.getPath());
            EventBus.getDefault().post(rs);
        }
        // The "end" value reaches the main-thread onNext handler, which clears the notification
        // and stops this start id.
        emitter.onNext("end");
        emitter.onComplete();
    }

    private void dismissNotification(String msg) {
        try {
            // Removes the foreground notification; any error is only logged.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends the subscription so that its handlers do not run after the service is
        // gone.
        if (disposable != null) {
            disposable.dispose();
        }
        CacheCleaner.clean();
        stopForeground(true);
        stopSelf();
    }

    public final Notification buildNotification(String msg) {
        // Tapping the notification reopens LiveDownloadActivity with from=service and the current
        // url; FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent so they match
        // the latest start.
        Intent intent = new Intent(this, LiveDownloadActivity.class);
        intent.putExtra("from", "service");
        intent.putExtra("url", url);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String channelId = String.valueOf(notificationId);
        String channelName = "直播下载";
        NotificationChannel channel = null;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Creating a channel that already exists is harmless, so this runs on every build; the
        // channel has no sound.
        channel = new NotificationChannel(channelId, channelName, importance);
        channel.setSound(null, null);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);

        Notification notification = new Notification.Builder(this, channelId)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle("直播下载")
                .setContentText(msg)
                .setSmallIcon(R.mipmap.download_)
                .setStyle(new Notification.BigTextStyle().setBigContentTitle("直播下载").bigText(msg))
                .setNumber(1)
                .setAutoCancel(true)
                .build();
        notification.defaults = Notification.DEFAULT_SOUND;

        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Missing extras throw here and are only logged, so that request starts no download;
            // url defaults to empty, title to the current milliseconds and merge to false.
            Bundle bd = intent.getExtras();
            url = bd.getString("url", "");
            title = bd.getString("title", System.currentTimeMillis() + "");
            merge = bd.getBoolean("isMerge");
            // startForeground runs before the work is queued, so the service is already in the
            // foreground while it downloads.
            startForeground(notificationId, buildNotification("下载中..."));
            this.startId = startId;
            statDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, which starts the download over.
        return START_REDELIVER_INTENT;
    }

    public final void statDownload() {
        int id = startId;
        // Schedulers.single() uses one shared thread, so overlapping requests run one after
        // another; results are handled on the main thread.
        disposable = Observable.create(this::downloadSegments)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    dismissNotification((String) res);
                    // stopSelf with the captured id stops the service only if no newer start
                    // request has arrived since.
                    stopSelf(id);
                }, e -> {
                    e.printStackTrace();
                    dismissNotification(null);
                    stopSelf(id);
                });
    }
}
