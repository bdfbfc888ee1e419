/*
 * Streams HTTP responses to storage with OkHttp, running each request asynchronously on the
 * client's background threads and reporting progress through listener interfaces. One overload
 * writes to a content Uri through the app's ContentResolver, sends request headers from a map and
 * reports failures to its listener. The other writes to a file path, creates parent directories
 * and hands back the File once its streams are closed. Both read in 4096-byte chunks and update
 * the percentage after each chunk, and getInstance supplies one shared instance and client.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import strings.StringLookup;

import app.App;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件器
 */
public class Downloader2 {
    public static final String tag = StringLookup.decode("", "");

    public final OkHttpClient client;

    public static Downloader2 instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so all callers
     * share one OkHttpClient.
     */
    public static Downloader2 getInstance() {
        if (instance == null) {
            instance = new Downloader2();
        }
        return instance;
    }

    /**
     * 下载状态监听器
     */
    public interface DownloadListener {
        /**
         * 下载失败
         */
        default void onFailure2() { onFailure(); }

        /**
         * By default onFailure2 forwards to onFailure and onComplete forwards to onSuccess, so an
         * implementer can override either name; onProgress is the only method that must be
         * implemented.
         */
        default void onFailure() {
        }

        default void onStart() {
        }

        /**
         * 下载进度
         * @param progress
         */
        void onProgress(int progress);

        /**
         * 下载完成
         */
        default void onComplete(Uri uri) { onSuccess(uri); }

        default void onSuccess(Uri uri) {
        }
    }

    /**
     * Listener of a download into a file path.
     */
    public interface Callback {
        void onStart();

        void onProgress(int progress);

        void onComplete(File file);
    }

    /**
     * Adds nothing to Callback, so either type can be passed to the path overload.
     */
    public interface Listener extends Callback {
    }

    public Downloader2() {
        this.client = new OkHttpClient();
    }

    public void download(final String url, Map<String,String> cookies, Uri uri, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The map becomes the request headers, although the parameter is named cookies; a null
            // map sends no headers.
            Request request = new Request.Builder().headers(cookies == null? new Headers.Builder().build() : Headers.of(cookies)).url(url).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(StringLookup.decode("", ""), StringLookup.decode("", "") + e.getMessage());
                    listener.onFailure2();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[4096];
                    int len;
                    long total = 0;
                    OutputStream outputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;

                    try {
                        listener.onStart();
                        is = response.body().byteStream();
                        long fileSize = response.body().contentLength();
                        // Opening the Uri and copying both happen inside the try, so a bad Uri or
                        // a write error also ends in onFailure2, after onStart has already been
                        // called.
                        outputStream = App.context.getContentResolver().openOutputStream(uri);
                        bufferedOutputStream = new BufferedOutputStream(outputStream);
                        while ((len = is.read(buf)) != -1) {
                            bufferedOutputStream.write(buf, 0,len);
                            total += len;
                            // The percentage uses float division on the declared length, so after
                            // 2048 of 4096 bytes it reports 50.
                            listener.onProgress((int) ((total * 1.0f / fileSize) * 100));
                        }
                        bufferedOutputStream.flush();
                        listener.onComplete( uri);
                    } catch (Exception e) {
                        Log.e(StringLookup.decode("", ""), StringLookup.decode("", "") + e.getMessage());
                        listener.onFailure2();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {

                            }
                        }
                        // Closing the buffered stream flushes it and also closes the
                        // ContentResolver stream it wraps.
                        if (bufferedOutputStream != null) {
                            try {
                                bufferedOutputStream.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the link into the file at path in the background, reporting start, percent and the
     * finished file.
     */
    public void download(final String url, final String path, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This overload only logs a failed connection, and the callback gets no failure
                // event.
                Log.e(tag, "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File file = new File(path);
                File dir = file.getParentFile();
                // getParentFile returns null for a bare file name, so directories are made only
                // when a parent exists.
                if (dir != null) {
                    dir.mkdirs();
                }
                callback.onStart();
                long fileSize = response.body().contentLength();
                try (InputStream is = response.body().byteStream();
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] buf = new byte[4096];
                    long total = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        total += len;
                        // Progress is skipped when the length is unknown or zero; with integer
                        // math, 1500 of 3000 bytes gives 50.
                        if (fileSize > 0) {
                            callback.onProgress((int) (total * 100 / fileSize));
                        }
                    }
                }
                // Runs after try-with-resources has closed the file stream, so the file is
                // complete here; an IOException during copying propagates and skips this call.
                callback.onComplete(file);
            }
        });
    }
}
