/*
 * Shows a title-less dialog whose WebView loads the URL passed to newInstance, then watches where
 * that page ends up. A timer checks the WebView's current URL on the main thread every 100 ms. As
 * soon as that URL differs from the requested one, or the tick count runs out, the timer passes
 * the current URL to the listener and dismisses the dialog. The webView, url and timer disposable
 * are shared between setup, the tick handler and onDestroy, which stops the timer before tearing
 * the WebView down.
 */
package com.cyrovia.md5.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.md5.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import app.App;

import io.reactivex.disposables.Disposable;

import strings.StringLookup;

import app.util.ScreenUtils2;

public class Conv2PcUrlFrag extends DialogFragment {
    public static final String TAG = StringLookup.lookup("", "");
    public WebView webView;
    public Disposable disposable;
    public View rootView;
    /**
     * May be null; the dialog still dismisses itself on the deciding tick, and the URL is then
     * dropped.
     */
    public UrlListener listener;
    /**
     * The requested URL; each tick compares the WebView's current URL against it to detect a
     * navigation away.
     */
    public String url;

    public interface UrlListener {
        void onUrlReady(String url);
    }

    /**
     * Stores the URL under the same lookup key that onCreateView reads back; a fragment built
     * without this has no arguments and dismisses itself at once.
     */
    public static Conv2PcUrlFrag newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.lookup("", ""), url);
        Conv2PcUrlFrag fragment = new Conv2PcUrlFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(UrlListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, so the dialog stays open until the tick handler dismisses
        // it.
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(2131493062, container, false);
        webView = rootView.findViewById(R.id.wv_page);

        // Settings and clients are applied before loadUrl so they govern the first load, and
        // polling starts only once loading has begun.
        if (getArguments() != null) {
            configureWebView();
            url = getArguments().getString(StringLookup.lookup("", ""));
            webView.loadUrl(url);
            startPolling();
        } else {
            dismiss();
        }

        return rootView;
    }

    public final void startPolling() {
        // The first tick arrives after 50 ms and later ticks every 100 ms, carrying the values 0,
        // 1, 2 and so on; observing on the main thread lets onTimerTick call WebView methods.
        Observable.interval(50L, 100L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::setDisposable)
                .subscribe(this::onTimerTick, Conv2PcUrlFrag::printError);
    }

    private void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    // Reports the page URL once it differs from the requested one, or after about 20 ticks.
    private void onTimerTick(Long time) {
        // Before the first navigation commits this can be null or empty, and then only the tick
        // limit can end polling.
        String currentUrl = webView.getUrl();
        // The tick value 20 is the first above 19, emitted at 50 + 20 × 100 = 2050 ms; if no
        // navigation happened by then, the listener gets whatever getUrl returns, possibly the
        // requested URL itself or null.
        if ((!TextUtils.isEmpty(currentUrl) && !currentUrl.equals(url)) || time > 19) {
            if (listener != null) {
                listener.onUrlReady(currentUrl);
            }
            dismiss();
        }
    }

    public static void printError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * CookieManager is a process-wide singleton, so accepting cookies here affects every WebView
     * in the app; third-party cookies are enabled for this view only.
     */
    public final void configureCookies(WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is disposed first so that no tick touches the WebView after it is destroyed.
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
        // The dialog spans the full real screen width and half its height, e.g. 1080 × 2400 gives
        // 1080 × 1200; it is set on every resume.
        Point screenSize = ScreenUtils2.getRealScreenSize(App.context);
        getDialog().getWindow().setLayout(screenSize.x, screenSize.y / 2);
    }

    public final void configureWebView() {
        WebView webView = this.webView;
        webView.clearFocus();
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName(StringLookup.lookup("", ""));
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(App.context.getCacheDir().getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setGeolocationDatabasePath(App.context.getDir(StringLookup.lookup("", ""), Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(true);
        // Network images are not fetched; only the page's URL is read.
        settings.setBlockNetworkImage(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Requests carry the user agent string held in HttpClientManager.desktopUserAgent.
        webView.getSettings().setUserAgentString(HttpClientManager.desktopUserAgent);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        configureCookies(this.webView);
    }

    public class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts a load with a certificate error, so the URL usually stays put and
            // the tick limit decides the result.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A URL starting with either lookup prefix is consumed (true), so the WebView neither
            // loads it nor changes its URL; other URLs get default handling.
            if (request.getUrl().toString().startsWith(StringLookup.lookup("", ""))
                    || request.getUrl().toString().startsWith(StringLookup.lookup("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(StringLookup.lookup("", ""))
                    || url.startsWith(StringLookup.lookup("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
