/*
 * Retrofit endpoints that take a full URL and return the raw body; down is @Streaming, so the body
 * is not buffered whole.
 */
package com.cyrovia.secret.data.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Observable<ResponseBody> get(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> down(@Url String url);
}
