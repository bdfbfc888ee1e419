/*
 * Hosts a WebView that loads a page URL from the intent and watches its network requests for media
 * addresses. Every request passes through shouldInterceptRequest to detectMedia, which may record
 * an address in mediaUrl and inject a script via the UI thread; onPageStarted clears mediaUrl for
 * each new page. playCurrent, reached from the menu or from page JavaScript through JsBridge,
 * either hands a recognised video page URL to ParseHelper or shares mediaUrl. ListResult events
 * share their first item, and pageTitle, refreshed from WebView history, labels every share.
 */
package com.cyrovia.md5.app.parse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.util.Utils;
import com.umeng.umzid.R;

import org.greenrobot.eventbus.Subscribe;

import app.model.ListResult;

import core.app.main.ui.parse.ParseHelper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.player.util.VideoUrlMatcher;

import org.greenrobot.eventbus.ThreadMode;

import r5.StringDecoder;

import app.common.ToastUtils;

import router.FileOpener;

public class MediaWebActivity extends FJ {

    public static final String TAG = (StringDecoder.decode("", ""));
    /**
     * scriptPrefix and scriptSuffix are concatenated and evaluated as one script, both here after
     * media detection and in onPageFinished.
     */
    public String scriptPrefix =
    (StringDecoder.decode("", ""));
    public String scriptSuffix =
    (StringDecoder.decode("", ""));
    /**
     * Last media address found on the current page; empty means nothing detected, which
     * playCurrent reports with a toast.
     */
    public String mediaUrl = "";

    public WebView webView;
    public ProgressBar progressBar;
    /**
     * pageUrl is what initData loads; pageTitle starts from the intent and is then overwritten
     * from history by updateTitle.
     */
    public String pageTitle, pageUrl;

    public static void onJsResult(String value) {
        // JS的返回值，文本格式
    }

    private void injectScript() {
        // evaluateJavascript must be called on the UI thread, which is why detectMedia reaches
        // this only through runInjectOnUi.
        webView.evaluateJavascript(scriptPrefix + scriptSuffix, MediaWebActivity::onJsResult);
        ToastUtils.show(App.context, StringDecoder.decode("", ""));
    }

    /**
     * detectMedia is called from shouldInterceptRequest, which WebView runs off the UI thread, so
     * the injection is posted here.
     */
    public final void runInjectOnUi() {
        runOnUiThread(this::injectScript);
    }

    public final void showFirstRunTip() {
        // The flag defaults to true, so the help dialog appears only until the first time this
        // runs; commit writes the false value synchronously before the dialog shows.
        if (getPreferences(Context.MODE_PRIVATE).getBoolean(StringDecoder.decode("", ""), true)) {
            getPreferences(Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(StringDecoder.decode("", ""), false)
                    .commit();

            //第一次进入应用，显示帮助对话框
            showHelpDialog();
        }
    }

    public final void showHelpDialog() {

        new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), null)
                .show()
                .setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is stopped and destroyed after the superclass teardown; the null check
        // covers an activity destroyed before initView assigned it.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored and true is always returned, marking every item as
        // handled here.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.menu_help) {
            showHelpDialog();
        } else if (item.getItemId() == R.id.menu_play_video) {
            playCurrent();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlaySelect(final ListResult event) {
        // Only the first entry is used; any further items in the event are ignored.
        if (event.items != null && event.items.size() > 0) {
            if (event.items.size() >= 1) {
                String url = (String) event.items.get(0);
                FileOpener.share(this, pageTitle, url);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            // Refreshes pageTitle from history right after going back, since onReceivedTitle is
            // not relied on for this path.
            updateTitle();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes the title of the current history entry rather than the title passed to
     * onReceivedTitle, then strips every regex match from it; a missing entry or title leaves
     * pageTitle unchanged.
     */
    public final void updateTitle() {

        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        WebHistoryItem currentItem = webBackForwardList.getCurrentItem();
        if (currentItem != null) {
            pageTitle = currentItem.getTitle();
            if (pageTitle != null) {
                pageTitle = pageTitle.replaceAll(StringDecoder.decode("", ""), "");
            }
        }
    }

    /**
     * Filters requests in three steps: the URL must start with a fixed prefix, then either a
     * particular header must be present or the URL must be m3u8.
     */
    public final void detectMedia(WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (!url.startsWith(StringDecoder.decode("", ""))) {
            return;
        }

        Map<String, String> headers = request.getRequestHeaders();
        String type = headers.get(StringDecoder.decode("", ""));
        if (TextUtils.isEmpty(type) && !Utils.isM3u8(url)) {
            return;
        }

        // 若截取部分中匹配到的地址也是m3u8，则用它替换原地址
        if (Utils.isM3u8(url) && url.indexOf(StringDecoder.decode("", "")) > 0) {
            String sub = url.substring(url.indexOf(StringDecoder.decode("", "")));
            Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher = pattern.matcher(sub);
            if (matcher.find()) {
                String temp = matcher.group();
                if (Utils.isM3u8(temp)) {
                    url = temp;
                }
            }
        }

        // Each qualifying request overwrites mediaUrl, so the last one detected on a page wins.
        mediaUrl = url;
        runInjectOnUi();
    }

    @Override
    public void loadIntentData(Intent intent) {
        if (intent == null) return;
        pageTitle = intent.getStringExtra(StringDecoder.decode("", ""));
        pageUrl = intent.getStringExtra(StringDecoder.decode("", ""));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_web;
    }

    @Override
    public void initData() {

        // Without a page URL the activity finishes instead of loading anything.
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
        } else {
            webView.loadUrl(pageUrl);
        }

        showFirstRunTip();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);

        // Exposes JsBridge to page scripts under a decoded name, letting injected code call
        // play().
        webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode("", ""));
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and reappears as soon as a new load reports
                // progress.
                progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateTitle();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public String startUrl;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + view + StringDecoder.decode("", "") + url + StringDecoder.decode("", ""));
                // Pages whose URL matches the pattern get the same script injected once loading
                // completes, independent of media detection.
                if (url.matches(StringDecoder.decode("", ""))) {
                    view.evaluateJavascript(scriptPrefix + scriptSuffix, MediaWebActivity::onJsResult);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Remembered so shouldOverrideUrlLoading can recognise a navigation back to the
                // URL this load began with.
                startUrl = url;
                mediaUrl = "";
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                detectMedia(request);
                // Detection only observes the request; returning the superclass result lets
                // WebView fetch it normally.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (!TextUtils.isEmpty(url)) {
                    String schema = Uri.parse(url).getScheme();
                    // Returning true cancels navigation, so any non-empty URL whose scheme is
                    // neither of the two accepted ones is not loaded.
                    if (!schema.equalsIgnoreCase(StringDecoder.decode("", "")) && !schema.equalsIgnoreCase(StringDecoder.decode("", ""))) {
                        return true;
                    }
                }
                if (startUrl != null && startUrl.equals(url)) {
                    // A request for the start URL is loaded explicitly in this WebView and the
                    // default handling is skipped.
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * The page URL takes priority: if VideoUrlMatcher accepts it, ParseHelper handles it and
     * mediaUrl is not used.
     */
    public final void playCurrent() {
        String url = webView.getUrl();
        if (VideoUrlMatcher.isVideoUrl(url)) {
            new ParseHelper().parse(url, getSupportFragmentManager());
        } else if (TextUtils.isEmpty(mediaUrl)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            FileOpener.share(this, pageTitle, mediaUrl);
        }
    }

    public final class JsBridge {

        @JavascriptInterface
        public void play() {
            runOnUiThread(this::runPlay);
        }

        private void runPlay() { //需要在UI线程运行
            playCurrent();
        }
    }
}
