/*
 * Runs as a foreground service whose notification, when tapped, opens EnterRecordActivity.
 * onCreate builds the notification, registers its channel and calls startForeground, so the
 * service is promoted as soon as it is created. onBind throws on every call, so the service can
 * only be started and never bound.
 */
package com.cyrovia.md5.record.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cyrovia.md5.record.EnterRecordActivity;
import com.umeng.umzid.R;

import r5.StringDecoder;

public class MediaService extends Service {

    /**
     * The same channelId goes both to the notification builder and to the NotificationChannel, so
     * the notification is posted on the channel created in showForegroundNotification.
     */
    public final String channelId = StringDecoder.decode("", "");
    public final String channelName = StringDecoder.decode("", "");
    public final String channelDescription = StringDecoder.decode("", "");

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind request fails with this exception.
        throw new UnsupportedOperationException(StringDecoder.decode("",""));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    public void showForegroundNotification() {
         // Request code 0 and flags 0; the intent targets EnterRecordActivity inside this app.
         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, EnterRecordActivity.class), 0);
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notify_logo_v))
                .setSmallIcon(R.drawable.ic_notify_logo_v)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(StringDecoder.decode("",""))
                .setContentIntent(pendingIntent)
                .build();
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        // The service name comes from StringDecoder and the result is cast, so it must resolve to
        // the NotificationManager.
        NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoder.decode("",""));
        // The channel is registered before startForeground posts the notification under id 1, so
        // the notification's channel already exists when it is shown.
        notificationManager.createNotificationChannel(channel);
        startForeground(1, notification);
    }
}
