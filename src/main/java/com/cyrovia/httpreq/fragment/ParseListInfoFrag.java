/*
 * Loads a list page in a WebView inside a dialog, then repeatedly pulls the rendered HTML back
 * into Java and extracts list entries with XPath expressions passed in as arguments. After the
 * first finished page, a 250 ms poll runs a script that hands the page markup to
 * SourceBridge.showSource. That method resolves link, title and thumbnail lists, pairs them by
 * index into ListItemInfo objects, caches them under the page URL and posts them on the EventBus.
 * Polling stops once links are found or after tick 50, and a 29-second timer dismisses the dialog
 * unless the fragment is destroyed first.
 */
package com.cyrovia.httpreq.fragment;

import android.net.Uri;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import io.reactivex.disposables.Disposable;

import com.pellarex.baselib.utils.WebConfig;
import com.cyrovia.httpreq.R;
import com.cyrovia.httpreq.entity.ListItemInfo;

import org.greenrobot.eventbus.EventBus;

import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;

import utils.DataCache;
import app.common.DensityUtil;

import io.reactivex.Observable;

import us.codecraft.xsoup.Xsoup;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ParseListInfoFrag extends DialogFragment {
    public WebView webView;
    public String userAgent;
    public String url;
    public String host;
    /**
     * XPath expressions from the arguments. A path whose last step is not already an attribute,
     * text or function step gets a suffix appended in showSource.
     */
    public String titlePath;
    public String hrefPath;
    public String thumbPath;

    public View rootView;
    /**
     * Overwritten with every title the WebView reports for the loaded page.
     */
    public String title;

    /**
     * Both handles are kept so that onDestroy can stop the timer and the poll; intervalDisposable
     * also acts as the "poll already started" flag checked in onPageFinished.
     */
    public Disposable timeoutDisposable;
    public Disposable intervalDisposable;

    private void setTimeoutDisposable(Disposable disposable) {
        timeoutDisposable = disposable;
    }

    /**
     * Fires once after 29 s and dismisses whether or not any items were found.
     */
    private void onTimeout(Object aLong) {
        dismiss();
    }

    /**
     * The poll is disposed before dismissing, so no further ticks evaluate script against a
     * WebView that is being destroyed.
     */
    private void onCloseClick(View view) {
        if (intervalDisposable != null) {
            intervalDisposable.dispose();
        }
        dismiss();
    }

    /**
     * All five values go into the arguments Bundle so they survive re-creation: inflateView reads
     * userAgent, and initData reads the rest.
     */
    public static ParseListInfoFrag newInstance(String url, String userAgent, String titlePath, String thumbPath, String hrefPath) {
        ParseListInfoFrag frag = new ParseListInfoFrag();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("userAgent", userAgent);
        args.putString("titlePath", titlePath);
        args.putString("thumbPath", thumbPath);
        args.putString("hrefPath", hrefPath);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed and taps outside are ignored, so a stray touch cannot close the
        // dialog while parsing is in progress.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // Order matters: inflateView sets rootView and webView, which initListener and initData
        // use, and initData starts the page load last.
        inflateView(inflater, container);
        initListener();
        initData();

        return rootView;
    }

    public final void initListener() {
        rootView.findViewById(R.id.iv_close)
                .setOnClickListener(this::onCloseClick);
    }

    public final void initData() {
        titlePath = getArguments().getString("titlePath");
        thumbPath = getArguments().getString("thumbPath");
        hrefPath = getArguments().getString("hrefPath");
        url = getArguments().getString("url");
        // The host is the substring that every followed navigation must contain (see
        // shouldOverrideUrlLoading).
        host = Uri.parse(url).getHost();

        // 超时后关闭对话框
        Observable.timer(29, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::setTimeoutDisposable)
                .subscribe(this::onTimeout);

        // The load starts after the timer is scheduled, so the 29 s budget covers both loading and
        // polling.
        loadPage(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (intervalDisposable != null) {
            intervalDisposable.dispose();
        }

        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }

        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window is made square using the screen width for both sides; for example, a 1080 px
        // wide screen gives a 1080 × 1080 dialog.
        int screen = DensityUtil.getScreenWidth(getContext());
        getDialog().getWindow().setLayout(screen, screen);
    }

    public final void inflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater
                .inflate(R.layout.frag_iframe,
                        container, false);

        webView = rootView.findViewById(R.id.webView);
        // The user agent is read here rather than in initData because configureWebView applies it
        // before any page is requested.
        userAgent = getArguments().getString("userAgent");
        configureWebView();
    }

    public final void configureWebView() {
        webView.clearFocus();
        // A null or empty agent falls back to WebConfig.USER_AGENT.
        if (TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(WebConfig.USER_AGENT);
        } else {
            webView.getSettings().setUserAgentString(userAgent);
        }
        WebSettings settings = webView.getSettings();
        // Registers the bridge under the name the poll script calls (window.local_obj.showSource);
        // this is added before loadPage so the page sees it.
        webView.addJavascriptInterface(new SourceBridge(), "local_obj");

        //设置字符编码
        settings.setDefaultTextEncodingName("utf-8");
        //设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setPluginState(WebSettings.PluginState.ON);
        //隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        //缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        //设置支持缩放
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(true);
        //设置网页在加载的时候缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        //设置缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //设置保存密码
        settings.setSavePassword(true);
        //设置保存表单数据
        settings.setSaveFormData(true);
        //设置启用JS
        settings.setJavaScriptEnabled(true);
        //设置webView使用默认的正常像素字体
        settings.setTextZoom(100);
        //开启 DOM storage
        settings.setDomStorageEnabled(true);
        //设置支持多窗口
        settings.setSupportMultipleWindows(true);
        //设置为允许混合加载（http与https混合）
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        //设置不让它自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Automatic image loading stays on, but network images are blocked just below, so pages
        // render without fetching pictures; thumbnail URLs are still read from element attributes.
        settings.setLoadsImagesAutomatically(true);

        //开启Web层的数据库存储
        settings.setDatabaseEnabled(true);
        //设置是否启动地理位置
        settings.setGeolocationEnabled(true);
        //阻止加载网络图片
        settings.setBlockNetworkImage(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // 加载网页的操作总来源
        webView.setWebViewClient(new PageClient());
        // 获取网页标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Records each title the page reports into the fragment's title field.
                setTitle(ParseListInfoFrag.this, title);
            }
        });

        // Also accepts third-party cookies for this particular WebView, in addition to the global
        // cookie acceptance set above.
        setupCookies(webView);
    }

    public final void setupCookies(WebView webView) {
        //开启Web层的cookie功能
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * 向webView发起请求
     */
    public final void loadPage(String url) {
        webView.loadUrl(url);
    }

    /**
     * 只允许加载同一站点的页面，加载完成后定时读取页面源码
     */
    public class PageClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (!(url.contains(getHost2(ParseListInfoFrag.this)) && !url.contains("download.html"))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (getIntervalDisposable(ParseListInfoFrag.this) == null) {
                // Ticks are numbered 0, 1, 2, … and arrive every 250 ms on the main thread. Tick
                // 50 arrives at about 12.75 s, so there are at most 51 script evaluations.
                Observable.interval(250, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> onIntervalSubscribed(disposable))
                        .subscribe((Long aLong) -> onPollTick(view, aLong), (Throwable t) -> logError(t));
            }
        }

        public void logError(Throwable t) {
            t.printStackTrace();
        }

        private void onPollTick(WebView view, Long aLong) {
            // At tick 50 the poll is disposed, but this tick still evaluates the script once more.
            if (aLong >= 50 && getIntervalDisposable(ParseListInfoFrag.this) != null) {
                getIntervalDisposable(ParseListInfoFrag.this).dispose();
            }

            // The script sends the html element's inner markup, wrapped in a head-tag string, to
            // SourceBridge; Jsoup parses this leniently into a full document.
            view.evaluateJavascript("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');", this::onJsResult);
        }

        /**
         * Ignored, because the data comes back through the bridge call rather than as the script's
         * value.
         */
        public void onJsResult(String s) {
        }

        private void onIntervalSubscribed(Disposable disposable) {
            setIntervalDisposable(ParseListInfoFrag.this, disposable);
        }
    }

    private static Disposable setIntervalDisposable(ParseListInfoFrag frag, Disposable disposable) {
        return frag.intervalDisposable = disposable;
    }

    private static Disposable getIntervalDisposable(ParseListInfoFrag frag) {
        return frag.intervalDisposable;
    }

    private static String getHost2(ParseListInfoFrag frag) {
        return frag.host;
    }

    public final class SourceBridge {
        @JavascriptInterface
        public void showSource(String html) {
            // Passing the page URL as the base lets abs: attribute steps resolve relative links,
            // for example turning "/item/3" into a full URL on the page's site.
            Document document = Jsoup.parse(html, getUrl(ParseListInfoFrag.this));

            List<String> hrefList = null;
            // With no href path, nothing is ever published, and polling simply runs until tick 50.
            if (!TextUtils.isEmpty(getHrefPath(ParseListInfoFrag.this))) {
                // A non-terminal path gets /@abs:href appended; for example, "//ul/li/a" becomes
                // "//ul/li/a/@abs:href".
                if (isTerminalPath(getHrefPath(ParseListInfoFrag.this))) {
                    hrefList = Xsoup.select(document, getHrefPath(ParseListInfoFrag.this)).list();
                } else {
                    hrefList = Xsoup.select(document, getHrefPath(ParseListInfoFrag.this) +
                            "/@abs:href").list();
                }
            }

            // Only a non-empty link list ends polling and publishes results; an empty list from a
            // half-rendered page leaves the poll running.
            if (hrefList != null && !hrefList.isEmpty()) {
                if (getIntervalDisposable(ParseListInfoFrag.this) != null) {
                    getIntervalDisposable(ParseListInfoFrag.this).dispose();
                }

                List<String> titleList = null;
                if (!TextUtils.isEmpty(getTitlePath(ParseListInfoFrag.this))) {
                    if (isTerminalPath(getTitlePath(ParseListInfoFrag.this))) {
                        titleList = Xsoup.select(document, getTitlePath(ParseListInfoFrag.this)).list();
                    } else {
                        // Here allText() is appended, so each title is the element's text
                        // including its descendants; for example, "//li/h3" becomes
                        // "//li/h3/allText()".
                        titleList = Xsoup.select(document, getTitlePath(ParseListInfoFrag.this) +
                                "/allText()").list();
                    }
                }

                List<String> thumbList = null;
                if (!TextUtils.isEmpty(getThumbPath(ParseListInfoFrag.this))) {
                    if (isTerminalPath(getThumbPath(ParseListInfoFrag.this))) {
                        thumbList = Xsoup.select(document, getThumbPath(ParseListInfoFrag.this)).list();
                    } else {
                        // Lazy-loaded images keep their real URL in different attributes. The
                        // attributes data-src, data-original, data-cover and finally src are tried
                        // in turn, each only when the previous result is empty or its first entry
                        // does not start with "http". Only that first entry is checked.
                        thumbList = Xsoup.select(document, getThumbPath(ParseListInfoFrag.this) +
                                "/@abs:data-src").list();
                        if (thumbList == null || thumbList.isEmpty() ||
                                !(thumbList.get(0).startsWith("http"))) {
                            thumbList = Xsoup.select(document, getThumbPath(ParseListInfoFrag.this) +
                                    "/@abs:data-original").list();
                        }

                        if (thumbList == null || thumbList.isEmpty() ||
                                !(thumbList.get(0).startsWith("http"))) {
                            thumbList = Xsoup.select(document, getThumbPath(ParseListInfoFrag.this) +
                                    "/@abs:data-cover").list();
                        }

                        if (thumbList == null || thumbList.isEmpty() ||
                                !(thumbList.get(0).startsWith("http"))) {
                            thumbList = Xsoup.select(document, getThumbPath(ParseListInfoFrag.this) +
                                    "/@abs:src").list();
                        }
                    }
                }

                // The href list decides the item count, and the three lists are paired by
                // position. For example, with 10 links and 8 titles, items 8 and 9 get a null
                // title, and the same rule applies to thumbnails.
                ArrayList<ListItemInfo> itemList = new ArrayList<>(hrefList.size());
                for (int i = 0; i < hrefList.size(); i++) {
                    String title = null;
                    if (titleList != null && !titleList.isEmpty() && i < titleList.size()) {
                        title = titleList.get(i);
                    }

                    String thumb = null;
                    if (thumbList != null && !thumbList.isEmpty() && i < thumbList.size()) {
                        thumb = thumbList.get(i);
                    }
                    ListItemInfo info =
                            new ListItemInfo(
                                    title, hrefList.get(i),
                                    thumb);
                    itemList.add(info);
                }

                // The cache write runs on its own thread, keyed by the page URL, while the list is
                // posted immediately.
                new Thread(() -> saveItems(itemList)).start();

                // The event is posted from the bridge thread, and its type is ArrayList, which is
                // what subscribers receive.
                EventBus.getDefault().post(itemList);
            }
        }

        private void saveItems(ArrayList<ListItemInfo> itemList) {
            DataCache.getInstance(getContext())
                    .put(getUrl(ParseListInfoFrag.this), itemList,
                            7200);
        }
    }

    private static String getHrefPath(ParseListInfoFrag frag) {
        return frag.hrefPath;
    }

    private static String getTitlePath(ParseListInfoFrag frag) {
        return frag.titlePath;
    }

    private static String getThumbPath(ParseListInfoFrag frag) {
        return frag.thumbPath;
    }

    public boolean isTerminalPath(String path) {
        String last = path.substring(path.lastIndexOf("/") + 1);
        return last.startsWith("@") || last.toLowerCase().contains("()") || last.toLowerCase().contains("text(");
    }

    private static String getUrl(ParseListInfoFrag frag) {
        return frag.url;
    }

    private static String setTitle(ParseListInfoFrag frag, String title) {
        return frag.title = title;
    }
}
