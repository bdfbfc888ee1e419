/*
 * Sends each OkHttp log line to Logcat at debug level under the tag "HttpLogger".
 */
package com.cyrovia.secret.data.repository;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "HttpLogger";
    @Override
    public void log(String message) {
        Log.d(TAG,message);
    }
}
