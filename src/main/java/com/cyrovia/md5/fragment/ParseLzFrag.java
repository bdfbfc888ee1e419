/*
 * Shows a half-height dialog WebView that loads a page with a desktop user agent, polls the page
 * by script until a download address appears, then downloads that address into the external cache
 * directory. Each finished page load restarts a 300 ms polling interval held in disposable.
 * pollScript stops that interval on the first usable result and calls downloadFile, which gives
 * Downloader2 a DownloadProgressListener bound to this fragment. That listener writes progress
 * into statusView and dismisses the dialog after passing a finished file to ApkInstaller.
 */
package com.cyrovia.md5.fragment;

import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.md5.R;

import app.util.Downloader2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import app.App;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import strings.StringLookup;

import app.util.ScreenUtils2;

public class ParseLzFrag extends DialogFragment {

    public static final String LOG_TAG = StringLookup.get("", "");
    public String url;
    public WebView webView;
    /**
     * Current polling interval; it is replaced on each page finish and cancelled by the first
     * usable script result or by onDestroy.
     */
    public Disposable disposable;
    public TextView statusView;
    public String pageTitle;

    /**
     * The file name comes from a looked-up argument key. When that name is missing or empty, the
     * current time in milliseconds is used instead, with no extension added.
     */
    public final void downloadFile(String url) {


        String downloadName = getArguments().getString(StringLookup.get("", ""));
        File dir = App.context.getExternalCacheDir();
        if (TextUtils.isEmpty(downloadName)) {
            downloadName = System.currentTimeMillis() + "";
        }
        String savePath = new File(dir, downloadName).getPath();
        Downloader2.getInstance().download(url, savePath, new DownloadProgressListener(this));
    }


    public final void configureWebView() {

        WebView web = webView;
        web.clearFocus();
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // The desktop user agent is set in every case; ParseLinkFragment, by contrast, chooses its
        // user agent from an argument.
        web.getSettings().setUserAgentString(HttpClientManager.desktopUserAgent);
        settings.setAppCacheEnabled(true);
        // MIXED_CONTENT_ALWAYS_ALLOW lets an HTTPS page load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        web.setWebViewClient(new LzWebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;

            }
        });
    }



    public class LzWebViewClient extends WebViewClient {

        public LzWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面可能多次加载完成，先停止上一次的轮询
            if (disposable != null) {
                disposable.dispose();
            }
            // Polls every 300 ms and is observed on the main thread, because evaluateJavascript
            // must be called there; the first tick fires 300 ms after the page finishes.
            Observable.interval(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(it -> {
                        disposable = (Disposable) it;
                    })
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object aLong) {
                           pollScript(view, (Long) aLong);
                        }
                    });

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abandon a page with a certificate error instead of
            // loading it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A URL starting with either looked-up prefix is blocked by returning true; every
            // other URL loads normally.
            if (request.getUrl().toString().startsWith(StringLookup.get("", "")) || request.getUrl().toString().startsWith(StringLookup.get("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            if (s.startsWith(StringLookup.get("", "")) || s.startsWith(StringLookup.get("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, s);
        }

        private void pollScript(WebView view, Long aLong) {
            String js = StringLookup.get("", "");
            view.evaluateJavascript(js, new ValueCallback<String>() {
                // evaluateJavascript delivers the result as JSON text, so a JavaScript null
                // arrives as "null" (4 characters) and an empty string as two quote marks (2
                // characters); the length test below rejects both.
                @Override
                public void onReceiveValue(String value) {
                    //如果调用这个方法返回字段在5长度以下，可判定为空
                    if (!TextUtils.isEmpty(value) && value.length() > 5) {

                        // Polling stops on the first long-enough result even if the prefix check
                        // below rejects it, so that result ends the search with no download.
                        if (disposable!=null){
                            disposable.dispose();
                        }

                        String target = value.replace(StringLookup.get("", ""), "");
                        if (target.startsWith(StringLookup.get("", ""))) {
                            downloadFile(target);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_fregment_lz, container, false);
        View toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The toolbar, if the layout has one, is hidden but still takes up its space, because
            // INVISIBLE views keep their place in the layout.
            toolbar.setVisibility(View.INVISIBLE);
        }
        webView = view.findViewById(R.id.webView);
        // DownloadProgressListener writes its progress text into this view.
        statusView = view.findViewById(R.id.statusText);

        // Without arguments there is no URL, so the dialog closes at once.
        if (getArguments() != null) {
            url = getArguments().getString(StringLookup.get("", ""));
            configureWebView();
            webView.loadUrl(url);
        } else {
            dismiss();
        }

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling before the WebView is torn down.
        if (disposable != null) {
            disposable.dispose();
        }

        if (webView != null) {
            webView.stopLoading();
        }

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the dialog to the full real screen width and half its height; on a 1080×2400 screen
        // the dialog becomes 1080×1200.
        Point point = ScreenUtils2.getRealScreenSize(App.context);
        getDialog().getWindow().setLayout(point.x, point.y / 2);
    }
}
