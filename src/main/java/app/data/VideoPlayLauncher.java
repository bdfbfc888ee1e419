/*
 * Chooses a player screen for a URL. URLs that Utils.isM3u8 accepts go to M3u8Activity, and URLs
 * containing a marker go to DownloadActivity along with their headers. Any other URL is probed
 * over HTTP on an IO thread, with a progress dialog showing, to choose between the two. Both
 * screens receive the title and URL in a Bundle.
 */
package app.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.common.ToastUtils;
import app.download.DownloadActivity;
import app.download.M3u8Activity;
import app.util.DialogUtils;

import com.cyrovia.md5.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import strings.StringLookup;

/**
 * 视频播放启动器
 * 根据链接类型选择打开的播放页面
 */
public class VideoPlayLauncher {
    public static final String TAG = StringLookup.lookup("", "");
    public Activity activity;

    public VideoPlayLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the lowercased Content-Type matches the pattern. Any failure,
     * including a connect timeout or a missing Content-Type, yields false.
     */
    static public Boolean isMediaUrl(HashMap<String, String> hashMap, String u) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
            if (hashMap != null) {
                for (String key : hashMap.keySet()) {
                    conn.addRequestProperty(key, hashMap.get(key));
                }
            }

            // 18 * 1000 ms limits only the connect phase.
            conn.setConnectTimeout(18 * 1000);
            conn.connect();
            String contentType = conn.getContentType().toLowerCase();
            if (contentType.matches(StringLookup.lookup("", ""))) {
                return true;
            }

            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示进度对话框
     */
    private void showProgress(Disposable disposable) {
        // The Disposable is unused; it only matches the shape of the doOnSubscribe callback.
        DialogUtils.showProgress(activity, StringLookup.lookup("", ""));
    }

    /**
     * 启动播放器
     */
    private void launchPlayer(String name, String url, HashMap<String, String> hashMap, Boolean isMediaUrl) {
        // Unboxing a null Boolean would throw here, but isMediaUrl never returns null.
        if (isMediaUrl) {
            openNativePlayer(name, url);
        } else {
            openWebPlayer(name, url, hashMap);
        }
    }

    /**
     * 记录错误
     */
    public static void logError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * 关闭进度对话框
     */
    public static void dismissProgress() {
        DialogUtils.dismissProgress();
    }

    /**
     * 播放视频
     */
    public void play(String url, String userTitle) {
        // Passing null headers means neither the probe nor the web player gets extra request
        // headers.
        playWithHeaders(url, userTitle, null);
    }


    /**
     * 使用自定义请求头播放视频
     */
    public void playWithHeaders(String url, String userTitle, HashMap<String, String> reqHeaders) {
        // A URL without the required prefix stops here with a toast and opens nothing.
        if (!url.startsWith(StringLookup.lookup("", ""))) {
            ToastUtils.showLong(StringLookup.lookup("", ""));
            return;
        }

        // m3u8使用原生播放器
        if (Utils.isM3u8(url)) {
            // The native player receives only the title and URL, not the headers.
            openNativePlayer(userTitle, url);
        } else if (url.contains(StringLookup.lookup("", ""))) {
            openWebPlayer(userTitle, url, reqHeaders);
        } else {
            // 其他情况检测是否为媒体URL
            Observable.just(url)
                    .map((u) -> isMediaUrl(reqHeaders, u))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showProgress(disposable))
                    .subscribe(
                            (isMedia) -> {
                                // Because of observeOn this runs on the main thread, and
                                // Observable.just emits once, so it fires a single time before
                                // completion.
                                launchPlayer(userTitle, url, reqHeaders, isMedia);
                            },
                            (err) -> {
                                logError(err);
                            },
                            () -> {
                                // Completion follows the single onNext, so the progress dialog
                                // closes after the player screen has been started.
                                dismissProgress();
                            }
                    );
        }

    }

    /**
     * 打开Web播放器
     */
    public void openWebPlayer(String name, String url1, HashMap<String, String> headMap) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.lookup("", ""), name);
        bundle.putString(StringLookup.lookup("", ""), url1);
        // HashMap is Serializable, so the headers travel in the Bundle; a null map is stored as
        // null.
        bundle.putSerializable(StringLookup.lookup("", ""), headMap);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开原生播放器
     */
    public final void openNativePlayer(String name, String url) {
        Intent intent = new Intent(activity, M3u8Activity.class);
        Bundle param = new Bundle();
        param.putString(StringLookup.lookup("", ""), name);
        param.putString(StringLookup.lookup("", ""), url);
        intent.putExtras(param);
        activity.startActivity(intent);
    }
}
