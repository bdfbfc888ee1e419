/*
 * Watches the clipboard and, when copied text contains a match for a fixed pattern, queues that
 * match as a DownloadTask on a pool of five threads, then reports progress in a notification.
 * onCreate registers a broadcast receiver, subscribes to EventBus and attaches the clipboard
 * listener. onStartCommand promotes the service to the foreground, but only when an intent arrived
 * and HomeActivity is on the activity stack. DownloadEvent posts reach downRs on the main thread,
 * which moves each url into the done or failed list and redraws the same notification. onDestroy
 * undoes the foreground state, the subscription and the receiver.
 */
package com.cyrovia.md5.app.parse.down;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.activity.ActivityStack;
import shared.app.core.Decryptor;
import event.DownloadEvent;
import lib.app.core.module.parse.down.DownloadTask;
import lib.app.core.module.parse.down.ActionReceiver;
import lib.app.core.util.DisplayUtils;
import app.common.ToastUtils;
import util.LogUtil;

import com.cyrovia.md5.app.ParseVideoActivity;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.app.parse.shortvideo.ParseShortVideoActivity;
import com.cyrovia.md5.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

public class QuickDownService extends Service {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String CHANNEL_ID = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String CHANNEL_NAME = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * startForeground and downRs share this id, so each progress update replaces the foreground
     * notification instead of adding a new one.
     */
    public final int notificationId = 379;
    /**
     * At most five DownloadTask runs go at once; later submissions wait in the pool's queue.
     */
    public ExecutorService pool = Executors.newFixedThreadPool(5);
    /**
     * Every url accepted from the clipboard stays here for the service's lifetime, so its size is
     * the total ever queued; downRs fills doneUrls and failedUrls.
     */
    public List<String> seenUrls = new ArrayList<>();
    public List<String> doneUrls = new ArrayList<>();
    public List<String> failedUrls = new ArrayList<>();
    public ClipboardManager.OnPrimaryClipChangedListener clipListener;

    public static List getSeenUrls(QuickDownService service) {
        return service.seenUrls;
    }

    public static ExecutorService getPool(QuickDownService service) {
        return service.pool;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // receiver is created by a field initializer, which runs before onCreate, so it is already
        // set when registered here.
        registerReceiver(receiver, intentFilter);
        // Registration lets downRs receive DownloadEvent posts; onDestroy unregisters only if
        // still registered.
        EventBus.getDefault().register(this);
        ClipboardManager cbManager =
                (ClipboardManager) getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        if (clipListener != null) {
            cbManager.removePrimaryClipChangedListener(clipListener);
        }
        // Runs on every primary clip change; the result depends only on the current clipboard
        // text.
        clipListener = () -> {
            try {
                Log.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}));
                String content = DisplayUtils.getClipboardText();
                if (!TextUtils.isEmpty(content)) {
                    String regex = Decryptor.decrypt(new byte[]{}, new byte[]{});
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(content);
                    // Only the first match is used, so text containing two links queues only the
                    // earlier one.
                    if (matcher.find()) {
                        String url = matcher.group();
                        // Copying a link already seen, even one that finished or failed, shows a
                        // toast instead of starting a second download.
                        if (!seenUrls.contains(url)) {
                            seenUrls.add(url);
                            pool.submit(new DownloadTask(url));
                            Log.w(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + url);
                        } else {
                            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        cbManager.addPrimaryClipChangedListener(clipListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}));
        stopForeground(true);
        // Closes any open ParseVideoActivity along with the service.
        ActivityStack.getInstance().finishActivityOfClass(ParseVideoActivity.class);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + intent + Decryptor.decrypt(new byte[]{}, new byte[]{}) + flags + Decryptor.decrypt(new byte[]{}, new byte[]{}) + startId + Decryptor.decrypt(new byte[]{}, new byte[]{}));
        try {
            // With no intent, or with HomeActivity not open, the service stops itself and asks not
            // to be restarted.
            if (intent == null || ActivityStack.getInstance().findActivity(HomeActivity.class) == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            Notification notify = createNotification(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // Called on every valid start, which is what a start through startForegroundService
            // requires.
            startForeground(notificationId, notify);
            // If the process is killed, the system restarts the service and redelivers this
            // intent.
            return START_REDELIVER_INTENT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building or posting the notification threw.
        return START_REDELIVER_INTENT;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downRs(DownloadEvent event) {
        if (event.isSuccess()) {
            doneUrls.add(event.getUrl());
        } else {
            failedUrls.add(event.getUrl());
        }
        // Urls still pending are the seen ones with no result yet; for example 5 seen, 2 done and
        // 1 failed gives 2 waiting.
        int waitingSize = seenUrls.size() - doneUrls.size() - failedUrls.size();
        // The format receives three counts in this order: waiting, done, failed.
        String msg = String.format(Decryptor.decrypt(new byte[]{}, new byte[]{}), waitingSize, doneUrls.size(), failedUrls.size());
        ToastUtils.showShort(msg);
        Notification notification = createNotification(msg);
        NotificationManager manager = (NotificationManager) getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        manager.notify(notificationId, notification);
    }

    /**
     * Builds the notification both for the foreground start and for each progress update; tapping
     * it opens ParseShortVideoActivity in a new task.
     */
    public final Notification createNotification(String msg) {
        // 点击Intent
        Intent intent = new Intent(this, ParseShortVideoActivity.class);
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = Decryptor.decrypt(new byte[]{}, new byte[]{});
        Notification.Builder builder;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel is created on every call; creating a channel whose id
            // already exists does not make a duplicate.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound keeps the channel silent on O and later.
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSmallIcon(R.mipmap.icon)
                    .setStyle(new Notification.BigTextStyle().setBigContentTitle(title).bigText(msg))
                    .setNumber(1)
                    .setAutoCancel(true);
            notification = builder.build();
        } else {
            builder = new Notification.Builder(getApplicationContext())
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentText(msg)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        // Applied on both branches after building; on O and later the channel's own sound setting
        // governs.
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }

    public BroadcastReceiver receiver = new ActionReceiver(this);

}
