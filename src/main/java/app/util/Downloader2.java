package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import strings.StringLookup;

import app.App;

import okhttp3.Call;
import okhttp3.Callback;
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
        void onFailure2();

        /**
         * 下载进度
         * @param progress
         */
        void onProgress(int progress);

        /**
         * 下载完成
         */
        void onComplete(Uri uri);
    }

    public Downloader2() {
        this.client = new OkHttpClient();
    }

    public void download(final String url, Map<String,String> cookies, Uri uri, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Request request = new Request.Builder().headers(cookies == null? new Headers.Builder().d() : Headers.of(cookies)).k(url).b();
            client.newCall(request).enqueue(new Callback() {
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
                        is = response.h().byteStream();
                        long fileSize = response.h().contentLength();
                        outputStream = App.context.getContentResolver().openOutputStream(uri);
                        bufferedOutputStream = new BufferedOutputStream(outputStream);
                        while ((len = is.read(buf)) != -1) {
                            bufferedOutputStream.write(buf, 0,len);
                            total += len;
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
}
