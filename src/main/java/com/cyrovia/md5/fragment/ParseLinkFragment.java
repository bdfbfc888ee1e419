/*
 * Shows a dialog WebView that loads a page, gathers links from it, and posts them with the page
 * title as a ListResult on the default EventBus. Links arrive by two paths: each request the
 * WebView makes is filtered by addMatchingLink, and page JavaScript can call JsBridge.showSource,
 * whose HTML is parsed by extractLinksFromHtml. A scan is scheduled five seconds after loading
 * reaches 100%, or by a 25-second fallback timer started in onCreate. extractLinksFromHtml cancels
 * both timers and closes the dialog through finishWithResult, so links and pageTitle must be
 * filled before that call.
 */
package com.cyrovia.md5.fragment;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.md5.R;

import app.html.DocumentFetcher;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import app.model.ListResult;

import app.App;

import io.reactivex.disposables.Disposable;

import org.jsoup.nodes.Element;

import strings.StringLookup;

import util.LogUtil;

public class ParseLinkFragment extends DialogFragment {


    /**
     * Page to load, read from the arguments in onCreateView; addLink also compares against it so
     * the page does not list itself.
     */
    public String url;
    /**
     * Raw list of accepted link strings, kept in insertion order without duplicates by addLink and
     * passed unchanged into the ListResult.
     */
    public ArrayList links = new ArrayList();
    public String pageTitle;
    /**
     * Used as the user agent only when the useDefault argument is true.
     */
    public String userAgent = StringLookup.get("", "");
    public WebView webView;
    public static final String LOG_TAG = StringLookup.get("", "");
    /**
     * disposable holds the pending five-second scan timer and disposable2 the 25-second fallback
     * timer; each is captured in doOnSubscribe so later code can cancel it.
     */
    public Disposable disposable;
    public Disposable disposable2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback: if loading never reports 100% progress, a scan is still scheduled after 25
        // seconds, so the script runs at about 30 seconds. The Disposable is kept in disposable2
        // so that extractLinksFromHtml and onDestroy can cancel it.
        Observable
                .timer(25, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(integer -> {
                    disposable2 = (Disposable) integer;
                })
                .subscribe(integer -> {
                    restartSchedule(integer);
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_fragment_browser_header, container, false);
        webView = view.findViewById(R.id.webView);

        // Without arguments there is no URL, so the dialog closes at once. configureWebView reads
        // the useDefault flag from the same arguments and therefore runs only inside this branch.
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

        // Cancels the 25-second fallback so restartSchedule does not fire after the fragment is
        // destroyed.
        if (disposable2 != null) {
            disposable2.dispose();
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
    public void onDestroyView() {
        super.onDestroyView();
        // The five-second scan timer is cancelled along with the view, while the fallback timer
        // lives until onDestroy.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 恢复定时
     */
    private void restartSchedule(Object o) {
        schedulePageScan();
    }

    /**
     * Accepts a link only if it is non-empty, contains none of three looked-up substrings, is not
     * already in links and is not the page URL itself. links.contains scans the list linearly, so
     * each call costs time proportional to the number of links collected. url.equals requires url
     * to have been set.
     */
    public final void addLink(String link) {

        boolean isFindNew = !TextUtils.isEmpty(link)
                && !link.contains(StringLookup.get("", ""))
                && !link.contains(StringLookup.get("", ""))
                && !link.contains(StringLookup.get("", ""))
                && !links.contains(link) && !url.equals(link);
        if (isFindNew) {
            links.add(link);
        }
    }

    /**
     * Filters intercepted request URLs through a looked-up regular expression. String.matches must
     * match the whole URL, not just a part of it, before addLink applies its own checks.
     */
    public final void addMatchingLink(String url) {
        if (url!=null && url.matches(StringLookup.get("", ""))){
            addLink(url);
        }
    }

    /**
     * Stores the URL and the useDefault flag under looked-up keys that onCreateView and
     * configureWebView read back; useDefault selects the userAgent field instead of
     * HttpClientManager.mobileUserAgent.
     */
    public static ParseLinkFragment newInstance(String url, boolean useDefault) {
        Bundle args = new Bundle();
        args.putString(StringLookup.get("", ""), url);
        args.putBoolean(StringLookup.get("", ""), useDefault);
        ParseLinkFragment fragment = new ParseLinkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Keeps a single five-second delay before the page script runs: any pending timer is disposed
     * first, so repeated triggers postpone the scan instead of stacking. For example, progress
     * reaching 100 at 0 s and again at 3 s gives one evaluation at 8 s.
     */
    public final void schedulePageScan() {
        if (disposable != null) {
            disposable.dispose();
        }

        Observable
                .timer(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(it -> {
                    disposable = (Disposable) it;
                })
                .subscribe(aLong -> {
                    evaluatePageScript(aLong);
                });
    }


    /**
     * Runs the looked-up script in the page. Its return value is only logged, so links reach this
     * class through JsBridge.showSource or request interception, not through this callback.
     */
    private void evaluatePageScript(Long aLong) {
        if (webView != null) {
            String js = StringLookup.get("", "");
            webView.evaluateJavascript(js, it -> {
                LogUtil.v(LOG_TAG, StringLookup.get("", "") + it);
            });

        }
    }

    /**
     * 启用第三方cookies
     *
     * @param webView
     */
    public final void enableCookies(WebView webView) {
        // CookieManager is a process-wide singleton, so accepting cookies here affects every
        // WebView in the app; third-party cookie acceptance is set per view.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * 解析并返回结果
     *
     * @param html
     * @param base
     */
    public final void extractLinksFromHtml(String html, String base) {
        // Parses the HTML against the base URL with DocumentFetcher, selects elements with a
        // looked-up CSS query, and passes each non-empty value of a looked-up attribute to
        // addLink.
        AbstractCollection elements = DocumentFetcher.fetchDocument(html, base).select(StringLookup.get("", ""));
        if (elements != null) {
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                Element element = (Element) it.next();
                String href = element.attr(StringLookup.get("", ""));
                if (!TextUtils.isEmpty(href)) {
                    addLink(href);
                }
            }
        }

        // After any source has been parsed, both timers are cancelled so no further scan starts,
        // and the collected links are returned. One showSource call therefore ends the dialog even
        // if it added no new links.
        if (disposable2 != null) {
            disposable2.dispose();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        finishWithResult();
    }

    public final void finishWithResult() {
        //返回链接并且关闭对话框
        LogUtil.d(LOG_TAG, StringLookup.get("", "") + links);
        // The event is posted after dismiss. It carries the same links list object and pageTitle,
        // which stays null if no title was received.
        dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new ListResult(links, pageTitle));
    }


    public final void configureWebView() {
        WebSettings settings = webView.getSettings();
        webView.clearFocus();
        // Exposes JsBridge to page JavaScript under a looked-up name; only methods annotated with
        // @JavascriptInterface, here showSource, can be called from scripts.
        webView.addJavascriptInterface(new ParseLinkFragment.JsBridge(), StringLookup.get("", ""));
        settings.setDefaultTextEncodingName(StringLookup.get("", ""));
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置插件状态。
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDisplayZoomControls(false);// zoom出现的button
        settings.setUseWideViewPort(true);
        //设置webview可调用本地文件
        settings.setAllowFileAccess(true);
        //设置boolean值，webview可以加载内容
        settings.setAllowContentAccess(true);
        //设置boolean值，webview可以缩放
        settings.setSupportZoom(true);
        //设置boolean值，webview可以访问内容
        settings.setAllowContentAccess(true);

        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSavePassword(true);
        // 设置WebView对象的setSaveFormData to true
        settings.setSaveFormData(true);
        //设置WebView属性，能够执行Javascript脚本
        settings.setJavaScriptEnabled(true);
        //设置webview的字体大小
        settings.setTextZoom(100);
        //设置boolean值，dom缓存
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(App.context.getCacheDir().getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setGeolocationDatabasePath(App.context.getDir(StringLookup.get("", ""), Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(true);
//设置UA机代理
        if (getArguments().getBoolean(StringLookup.get("", ""), false)) {
            webView.getSettings().setUserAgentString(userAgent);
        } else {
            webView.getSettings().setUserAgentString(HttpClientManager.mobileUserAgent);
        }

        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView web, int progress) {
                super.onProgressChanged(web, progress);

                // Progress can reach 100 more than once, but because schedulePageScan disposes the
                // pending timer, only one scan is ever waiting.
                if (progress >= 100) {
                    schedulePageScan();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Kept for the ListResult that finishWithResult sends.
                pageTitle = title;
            }
        });

        enableCookies(webView);
    }


    /**
     * Object registered in configureWebView; showSource takes an HTML string and a base URL and
     * hands them to extractLinksFromHtml, which ends the scan.
     */
    public final class JsBridge {
        public JsBridge() {

        }

        @JavascriptInterface
        public void showSource(String html2, String base) {
            extractLinksFromHtml(html2, base);
        }
    }

    public class LinkWebViewClient extends WebViewClient {

        public LinkWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Every request the WebView makes passes through here, so links can be collected from
            // network traffic even when they never appear in the HTML. Returning the default
            // response lets the request go ahead unchanged.
            String url = request.getUrl().toString();
            addMatchingLink(url);
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abandon a page with a certificate error instead of
            // loading it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A URL starting with either looked-up prefix is swallowed by returning true, so the
            // WebView does not navigate to it; every other URL loads normally.
            if (request.getUrl().toString().startsWith(StringLookup.get("", "")) || request.getUrl().toString().startsWith(StringLookup.get("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // Older WebView versions call this String overload instead of the request overload, so
            // the same prefix check is repeated here.
            if (s.startsWith(StringLookup.get("", "")) || s.startsWith(StringLookup.get("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, s);
        }

    }
}
