/*
 * Rewrites response Cache-Control headers depending on whether the network is up. When online,
 * responses may be reused for 60 seconds. When offline, the request is forced onto the cache and
 * stale entries up to three days old are accepted.
 */
package net.quameren;

import android.content.Context;

import app.common.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reescreve o cabeçalho Cache-Control das respostas conforme a rede esteja disponível ou não.
 */
public class CacheControlInterceptor implements Interceptor {
    public Context context;

    public CacheControlInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cached responses count as fresh for 60 seconds.
            int maxAge = 60;

            return chain.proceed(request)
                    .newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control",
                            "public," + " max-age=" + maxAge)

                    .build();
        } else {
            // 3 days = 259,200 seconds.
            int maxStale = 60 * 60 * 24 * 3; //aceitar cache obsoleto por até 3 dias
            // With FORCE_CACHE, OkHttp answers only from the cache and returns a 504 response when
            // nothing is cached.
            Request requester = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE).build();
            return chain.proceed(requester)
                    .newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control",
                            "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    }
}
