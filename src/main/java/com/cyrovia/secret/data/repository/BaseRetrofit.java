/*
 * Builds Retrofit instances on a shared OkHttpClient. Each getRetrofit call rebuilds the client,
 * then a new Retrofit for the given base URL with the RxJava2 call adapter and a Gson body
 * converter. The client logs full bodies through HttpLogger, adds fixed device headers and a
 * cache-control interceptor, and uses a 50 MiB disk cache in the "cache" subfolder of the app
 * cache directory. It also sets a 15 s connect and 30 s read/write timeout and retries on
 * connection failure.
 */
package com.cyrovia.secret.data.repository;

import android.os.Build;

import com.pellarex.baselib.app.BaseApplication;
import com.pellarex.baselib.net.converter.GsonConverterBodyFactory;
import net.quameren.CacheControlInterceptor;
import net.quameren.HeaderInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class BaseRetrofit {
    private static final String TAG = "BaseRetrofit";
    private static OkHttpClient client;
    private static volatile Retrofit retrofit;

    public static Retrofit getRetrofit(String baseUrl) {
        // This must run first, because the builder below reads the static client field it sets.
        getClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterBodyFactory.create())
                .build();
        return retrofit;
    }

    private static void getClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
        //日志拦截
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        File httpCacheDirectory = new File(BaseApplication.getContext().getCacheDir(), "cache");
        //设置缓存 50M
        int cacheSize = 50 * 1024 * 1024;

        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        // Logging is a network interceptor and runs after the application interceptors, so the
        // logged requests already carry the added headers.
        client = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)//日志拦截器
                .addInterceptor(new HeaderInterceptor(getRequestHeader()))
                .addInterceptor(new CacheControlInterceptor(BaseApplication.getContext()))
                .cache(cache)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Sent with every request: device is always "ANDROID", and clientSysVersion is the OS release
     * string, such as "13".
     */
    public static HashMap<String, Object> getRequestHeader() {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("device", "ANDROID");
        headers.put("clientSysVersion", Build.VERSION.RELEASE);

        return headers;
    }
}
