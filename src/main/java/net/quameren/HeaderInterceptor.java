/*
 * Adds every entry of the given map as a request header before the call proceeds, and logs each
 * one. A null map leaves the request unchanged.
 */
package net.quameren;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adiciona a cada requisição os cabeçalhos do mapa recebido.
 */
public class HeaderInterceptor implements Interceptor {
    public HashMap headers;

    public HeaderInterceptor(HashMap headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            // addHeader keeps any existing header with the same name rather than replacing it.
            // Keys must be Strings, and values must be non-null because toString is called on
            // them.
            for (Map.Entry header : (Set<Map.Entry>) headers.entrySet()) {
                builder.addHeader((String) header.getKey(),
                        header.getValue().toString());
                Log.d("HeaderInterceptor", (String) header.getKey() + " : " + header.getValue().toString());
            }
        }
        return chain.proceed(builder.build());
    }
}
