/*
 * Foreground service that starts an HLS download for each start intent carrying both an "m3u8Url"
 * and a "title". onCreate enters the foreground with a notification on the "m3u8" channel; tapping
 * it opens M3u8Activity. After starting a download it posts Position(1), which M3u8Activity uses
 * to switch to its second page.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.model2.Position;

import com.umeng.umzid.R;

import media.hls.HlsDownloadManager;

import org.greenrobot.eventbus.EventBus;

public class M3u8DownloadService extends Service {

    /**
     * Fixed id, so the foreground notification always replaces the same entry.
     */
    public int notificationId = 1110;

    public M3u8DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so clients have to start this service instead of binding to it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Notification notification = createNotification("下载中...");

        notification.defaults |= Notification.DEFAULT_SOUND;
        startForeground(notificationId, notification);
    }

    public final Notification createNotification(String content) {
        Intent intent = new Intent(this, M3u8Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        String appName = getResources().getString(R.string.app_name);
        String channelId = "m3u8";
        String channelName = "m3u8_down";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        // The channel is created without a sound. Creating a channel again with the same id does
        // not reset the existing one.
        notificationChannel.setSound(null, null);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification notification =
                new Notification.Builder(this, channelId)
                        .setContentIntent(contentIntent)
                        .setContentTitle(appName)
                        .setContentText(content)
                        .setSmallIcon(R.mipmap.app)
                        .setStyle(new Notification.BigTextStyle()
                                .setBigContentTitle(appName)
                                .bigText(content))
                        .setNumber(1)
                        .setAutoCancel(true)
                        .build();
        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra("m3u8Url");
            String title = intent.getStringExtra("title");
            int startT = intent.getIntExtra("startT", 0);
            int endT = intent.getIntExtra("endT", 0);
            // Intents missing the URL or the title are ignored. startT and endT default to 0 and
            // are passed to start3 unchanged.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                new HlsDownloadManager().start3(url, title, startT, endT);
                Position pos = new Position(1);
                EventBus.getDefault().post(pos);
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which calls start3 again with the same URL.
        return START_REDELIVER_INTENT;
    }
}
