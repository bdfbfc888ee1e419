package com.cyrovia.md5.app;

import io.reactivex.disposables.Disposable;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import r5.StringDecoder;

import com.just.agentweb.WebViewClient;

import java.util.concurrent.TimeUnit;

import app.util.ConfigStore;
import util.LogUtil;

import io.reactivex.Observable;

public class PageWebViewClient extends WebViewClient {
    private final PageWebActivity activity;

    public PageWebViewClient(PageWebActivity activity) {
        this.activity = activity;
    }

    private void storeDisposable(Disposable disposable) {
        this.activity.disposable = disposable;
    }

    private void checkLoadProgress(WebView webView, Long aLong) {
        String logTag = StringDecoder.decode("", "");
        Log.w(logTag, StringDecoder.decode("", "") + aLong);

        // Stop polling after 50 ticks
        if (aLong >= 50 && activity.disposable != null) {
            activity.disposable.dispose();
        }
        webView.evaluateJavascript(StringDecoder.decode("", ""), value -> onScriptResult(value));
    }

    public static void onScriptResult(String value) {
    }


    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LogUtil.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + url
                + StringDecoder.decode("", ""));

        if (activity.disposable == null && activity.loadPending) {
            activity.loadPending = false;
            Observable.interval(250, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        storeDisposable(disposable);
                    })
                    .subscribe(aLong -> {
                        checkLoadProgress(webView, aLong);
                    }, throwable -> {
                        logError(throwable);
                    });
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + url);

        String fmt = ConfigStore.getConfigStringOrDefault(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (url.matches(StringDecoder.decode("", "")) && url.contains(fmt)) {
            activity.loadPending = true;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        LogUtil.d(StringDecoder.decode("", ""),
                StringDecoder.decode("", "") + url
                        + StringDecoder.decode("", "") + request.getMethod());
        if (url.toString().contains(StringDecoder.decode("", ""))
                && url.getQueryParameterNames().contains(StringDecoder.decode("", ""))) {
            activity.pageUrl = url.getQueryParameter(StringDecoder.decode("", ""));
        }

        return super.shouldInterceptRequest(view, request);
    }
}
