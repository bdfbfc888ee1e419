package com.cyrovia.md5.app.parse.down;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cyrovia.md5.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import event.DownloadEvent;
import lib.app.core.module.parse.down.DownloadTask;

/**
 * Downloads the videos picked in the batch result screen (pendingUrls), five at a time, into the
 * app's movies folder; its notification counts the finished ones, and it stops when all are done.
 */
public class KsDownService extends Service {
    public static ArrayList<String> pendingUrls;
    private static final int NOTIFICATION_ID = 389;
    private final ExecutorService pool = Executors.newFixedThreadPool(5);
    private int total;
    private int done;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startForeground(NOTIFICATION_ID, buildNotification(""));
        if (pendingUrls == null || pendingUrls.isEmpty()) {
            if (done >= total) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        total += pendingUrls.size();
        for (String url : pendingUrls) {
            pool.submit(new DownloadTask(url));
        }
        pendingUrls = null;
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloaded(DownloadEvent event) {
        done++;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification(done + "/" + total));
        if (done >= total) {
            stopSelf();
        }
    }

    private android.app.Notification buildNotification(String text) {
        String channel = getPackageName() + ".ks";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, channel).setSmallIcon(R.mipmap.icon).setContentText(text).build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        pool.shutdownNow();
    }
}
