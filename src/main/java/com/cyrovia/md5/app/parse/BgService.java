/*
 * Foreground service that runs a DeepParser for a URL and keeps a notification showing its
 * progress. onStartCommand reads the url, thread count and timeout from the intent extras, posts
 * the notification through startForeground, starts the parser and saves the url with PrefsHelper.
 * The service registers with EventBus in onCreate, and each ProgressEvent rebuilds the
 * notification under the same ID. onDestroy leaves the foreground state, finishes any
 * ParseVideoActivity, unregisters and destroys the parser if one was made.
 */
package com.cyrovia.md5.app.parse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import app.activity.ActivityStack;
import shared.app.core.Decryptor;
import base.lib.core.bean.event.download.ProgressEvent;
import modules.main.core.feature.parse.DeepParser;
import util.LogUtil;

import app.common.PrefsHelper;
import com.cyrovia.md5.app.ParseVideoActivity;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BgService extends Service {
    public static final String     CHANNEL_NAME    = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public static final   String         TAG             = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public static final   String         CHANNEL_ID      = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Shared by startForeground and the notify call in updateNum, so progress updates replace the
     * foreground notification instead of adding a second one.
     */
    public final          int            NOTIFICATION_ID = 117;
    public                DeepParser     parser;
    public                int            counter         = 0;
    /**
     * Set in onStartCommand before the first buildNotification call, so the notification's tap
     * intent carries the URL being parsed.
     */
    public                String         url;

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a notification whose tap opens DeepParseActivity with extras that include url; on API
     * 26 and above it first creates a channel with its sound cleared, on every call.
     */
    public final Notification buildNotification(String text) {
        Intent intent = new Intent(this, DeepParseActivity.class);
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = Decryptor.decrypt(new byte[]{}, new byte[]{});
        Notification notification;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            ((NotificationManager) getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}))).createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
            // FLAG_UPDATE_CURRENT with request code 0 makes each rebuild reuse one PendingIntent
            // and refresh its extras, so a tap always sees the latest url.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setContentTitle(title).setContentText(text).setSmallIcon(R.mipmap.icon)
                    .setStyle(new Notification.BigTextStyle().setBigContentTitle(title).bigText(text)).setNumber(1).setAutoCancel(true);
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon))
                    .setContentTitle(title).setSmallIcon(R.mipmap.icon).setContentText(text).setWhen(
                    System.currentTimeMillis()); //设置通知时间
            notification = builder.build();
        }
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        return notification;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // stopForeground(true) also removes the notification, so nothing stays on screen once the
        // parser is destroyed below.
        stopForeground(true);
        ActivityStack.getInstance().finishActivityOfClass(ParseVideoActivity.class);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (parser != null) {
            parser.destroy();
        }
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{})
                + intent + Decryptor.decrypt(new byte[]{}, new byte[]{})
                + flags + Decryptor.decrypt(new byte[]{}, new byte[]{})
                + startId + Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // Any exception from here on, such as an intent without extras leaving bundle null, is
        // printed and swallowed; the method still returns START_REDELIVER_INTENT.
        try {
            // Nothing to do once the home screen is gone
            if (intent == null || ActivityStack.getInstance().findActivity(HomeActivity.class) == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            Bundle bundle = intent.getExtras();
            url = bundle.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}), "");
            // Fallbacks of 1 thread and 2000 ms match the defaults held by DeepParseActivity.
            int threadNum = bundle.getInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), 1);
            int timeout = bundle.getInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), 2000);
            Notification notification = buildNotification(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // On API 26 and above the activity starts this service with startForegroundService,
            // which requires this startForeground call soon after the start.
            startForeground(NOTIFICATION_ID, notification);
            parser = new DeepParser();
            parser.start(url, threadNum, timeout);
            // The url is saved only after the parser has started without throwing.
            PrefsHelper.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the system to restart the service with the same intent if it is killed, so a
        // running parse starts again; the early exit above opts out with START_NOT_STICKY.
        return START_REDELIVER_INTENT;
    }

    /**
     * Runs on the main thread; event.completed is formatted into the notification text, and the
     * new notification replaces the current one through NOTIFICATION_ID.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void updateNum(ProgressEvent event) {
        Notification notification = buildNotification(String.format(Decryptor.decrypt(new byte[]{}, new byte[]{}), event.completed));
        ((NotificationManager) getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}))).notify(NOTIFICATION_ID, notification);
    }
}
