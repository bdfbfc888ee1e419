/*
 * Downloads every entry of the static urls list into a local directory, six entries at a time on
 * background threads, and shows progress in a foreground notification. onStartCommand builds an
 * RxJava parallel pipeline. It sends each finished file to the media scanner, counts it and posts
 * a ProgressEvent on EventBus. updateNum receives that event on the main thread, refreshes the
 * notification and stops the service once completed equals total. The urls list must be filled
 * before the service starts, and onDestroy cancels the pipeline's subscription and clears that
 * list.
 */
package com.cyrovia.md5.app.parse.down;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.activity.ActivityStack;
import shared.app.core.Decryptor;
import lib.app.core.api.VideoDownloader;
import base.lib.core.bean.event.download.ProgressEvent;
import app.util.FileHelper;
import app.util.HttpUtils;
import util.LogUtil;
import app.common.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.cyrovia.md5.app.ParseVideoActivity;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.reactivestreams.Subscription;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * onStartCommand and updateNum both use this id, so each progress update replaces the
     * foreground notification instead of adding a second one.
     */
    public final int NOTIFICATION_ID = 369;
    /**
     * Static list that callers fill before starting the service; onStartCommand reads it and
     * onDestroy clears it.
     */
    public static ArrayList<String> urls;
    public static final String CHANNEL_ID = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String CHANNEL_NAME = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Set in doOnSubscribe so onDestroy can cancel downloads still in flight.
     */
    public Subscription subscription;
    public int position = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets updateNum receive the ProgressEvents the download pipeline posts;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // Passing true also removes the progress notification.
        stopForeground(true);
        ActivityStack.getInstance().finishActivityOfClass(ParseVideoActivity.class);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (subscription != null) {
            subscription.cancel();
        }
        // The null check covers a service destroyed before any caller set the static list.
        if (urls != null) {
            urls.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + intent + Decryptor.decrypt(new byte[]{}, new byte[]{}) + flags
                + Decryptor.decrypt(new byte[]{}, new byte[]{}) + startId + Decryptor.decrypt(new byte[]{}, new byte[]{}));
        try {
            // The service stops without a restart request when the intent is null or HomeActivity
            // is no longer in the activity stack.
            if (intent == null || ActivityStack.getInstance().findActivity(HomeActivity.class) == null) {
                stopSelf();
                return Service.START_NOT_STICKY;
            }
            // The lambdas capture this reference, but it is the same list object, so clearing
            // DownloadService.urls in onDestroy also empties it.
            final ArrayList<String> urls = DownloadService.urls;

            // Only the subscriber adds to this list, and the subscriber runs on the main thread
            // after observeOn, so its size is the completed count sent in each ProgressEvent.
            final ArrayList<String> downedThumbnails = new ArrayList<>();
            Log.e(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + urls);
            // Downloads up to six urls at a time on the io scheduler
            Flowable.fromIterable(urls).parallel(6).runOn(Schedulers.io()).map(url -> {
                // Each worker checks for the directory and creates it if it is missing; the result
                // of mkdirs is not checked.
                File dir = new File(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (url.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {//多图
                    File picFile = null;
                    try {
                        // The id is the piece at index 1 after splitting; if the separator is
                        // absent, indexing throws and the catch below skips the whole entry.
                        String id = url.split(Decryptor.decrypt(new byte[]{}, new byte[]{}))[1];
                        String jsonStr = HttpUtils.fetchString(Decryptor.decrypt(new byte[]{}, new byte[]{}) + id, true);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Takes the first object of the outer array, then that object's inner
                        // array, which holds one element per picture.
                        JSONArray picArray = jsonObject.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{})).getJSONObject(0).optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        for (int index = 0; index < picArray.length(); index++) {
                            JSONArray pic10JsonObject = picArray.optJSONObject(index).optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                            // The last element of each picture's array is used as its address,
                            // e.g. index 2 for a three-element array.
                            String imgUrl= pic10JsonObject.optString(pic10JsonObject.length() - 1);

                            String name = id + Decryptor.decrypt(new byte[]{}, new byte[]{}) + index + Decryptor.decrypt(new byte[]{}, new byte[]{});
                            // The file name ends differently when the image address contains a
                            // certain marker.
                            if (imgUrl.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                                name = id + Decryptor.decrypt(new byte[]{}, new byte[]{}) + index + Decryptor.decrypt(new byte[]{}, new byte[]{});
                            }
                            File fileMp4 = new File(dir, name);
                            // The images of one entry download one after another on this worker;
                            // picFile ends up holding only the last one.
                            picFile = FileHelper.downloadToFile(imgUrl, fileMp4.getParent(), fileMp4.getName());
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fileMp4.getAbsolutePath()}, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When nothing was downloaded, an empty-path File is returned so the
                    // subscriber still counts the entry; its length is 0, so it is never scanned.
                    return picFile == null ? new File("") : picFile;
                } else {
                    // Naming by hashCode maps the same url to the same file on every run, which
                    // enables the reuse check below.
                    String name = url.hashCode() + Decryptor.decrypt(new byte[]{}, new byte[]{});
                    File mp4  = new File(dir, name);
                    // A file larger than 500 * 1024 = 512,000 bytes counts as already downloaded,
                    // so no network call is made.
                    if (mp4.exists() && mp4.length() > 500 * 1024) {//已下载过
                        return mp4;
                    }
                    String http = fetchDownloadUrl(url);
                    if (!TextUtils.isEmpty(http)) {
                        // The download goes to a separate name and is renamed only if it exceeds
                        // 10 bytes, so a failed download never appears under the final name.
                        File fileMp4 = new File(dir, name + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        File downloaded = FileHelper.downloadToFile(http, fileMp4.getParent(), fileMp4.getName());
                        if (downloaded != null && downloaded.length() > 10) {
                            downloaded.renameTo(mp4);
                        }
                    }
                    // mp4 is returned whether or not the download succeeded; if it failed, the
                    // file does not exist and its length is 0.
                    return mp4;
                }
            }).sequential().observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}));
            }).doOnError(throwable -> {
                LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + String.valueOf(throwable) + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                throwable.printStackTrace();
            }).doOnSubscribe(subscription -> {
                LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + subscription + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                // Saved so onDestroy can cancel the pipeline.
                this.subscription = subscription;
            }).subscribe(file -> {
                LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + String.valueOf(file) + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                // Only files over 10,240 bytes are scanned, but every emitted file is counted;
                // with four urls the events are (4,1) through (4,4).
                if (file.length() > 10 * 1024) {
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
                }
                downedThumbnails.add(file.getAbsolutePath());
                EventBus.getDefault().post(new ProgressEvent(urls.size(), downedThumbnails.size()));
            });
            // subscribe returns at once because the work runs on io threads, so the service enters
            // the foreground while downloads proceed.
            startForeground(NOTIFICATION_ID, buildNotification(Decryptor.decrypt(new byte[]{}, new byte[]{})));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the system to restart the service with the last intent if the process is killed.
        return Service.START_REDELIVER_INTENT;
    }

    // Looks up the download address for the id at the end of the url; empty on failure
    public final String fetchDownloadUrl(String items) {
        try {
            // Takes everything after the last separator; if there is no separator, lastIndexOf
            // gives -1 and the whole string becomes the id.
            final String itemId = items.substring(items.lastIndexOf(Decryptor.decrypt(new byte[]{}, new byte[]{})) + 1);

            final String json = HttpUtils.fetchString(VideoDownloader.getDetailUrl(itemId), true);

            JSONObject jsonObject = new JSONObject(json);
            // A nonzero status field is treated as failure; the id and the original string are
            // logged and an empty string is returned.
            if (jsonObject.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{})) != 0) {
                LogUtil.e(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + itemId + Decryptor.decrypt(new byte[]{}, new byte[]{}) + items);
                return "";
            }
            // A missing nested object makes optJSONObject return null, and the resulting exception
            // is caught so the method returns an empty string.
            return jsonObject.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{})).optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{})).optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * On Android O and later a silent channel is created before building; creating a channel with
     * an existing id does not duplicate it. Older versions use the legacy builder. On both paths,
     * tapping the notification opens HomeActivity with an extra.
     */
    public final Notification buildNotification(String text) {
        String title = Decryptor.decrypt(new byte[]{}, new byte[]{});
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mChannel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            notificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.icon)
                    .setStyle(new Notification.BigTextStyle().setBigContentTitle(title).bigText(text))
                    .setNumber(1)
                    .setAutoCancel(true)
                    .build();
        } else {
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            // Flag 0 is used here, while the O and later branch uses FLAG_UPDATE_CURRENT.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            builder.setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon))
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentText(text)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        // Both branches end with the default sound set on the built notification.
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void updateNum(ProgressEvent progressEvent) {
        String text = String.format(Decryptor.decrypt(new byte[]{}, new byte[]{}), progressEvent.total, progressEvent.completed);
        // When every entry is counted, e.g. total 3 and completed 3, the final text and a toast
        // replace the progress text.
        if (progressEvent.total == progressEvent.completed) {
            text = Decryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // The one-second delay lets the final notification appear before stopSelf leads to
            // onDestroy, which removes it.
            io.reactivex.Observable.timer(1, TimeUnit.SECONDS).subscribe(aLong -> {
                stopSelf();
            });
        }
        Notification noty = buildNotification(text);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        notificationManager.notify(NOTIFICATION_ID, noty);
    }
}
