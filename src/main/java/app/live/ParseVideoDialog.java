/*
 * Loads a web page in a half-height dialog WebView and, while it loads, gathers the page's m3u8
 * and flv request URLs and repeatedly reads its HTML back through a JavaScript bridge. PageClient
 * passes each intercepted request through collectMediaUrl and addMediaUrl into mediaUrls. Once a
 * page finishes, PageClient starts a 250 ms poll whose script hands the document markup to
 * SourceBridge.showSource. showSource finds the embedded stream script and parses per-quality flv
 * and hls addresses from its JSON. It then closes the dialog and posts a ParseLiveEvent with those
 * lists, the first sniffed URL and the page title; pollSubscription, shared by the poll, the
 * bridge and onDestroy, keeps this to a single result.
 */
package app.live;

import android.content.Context;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.fragment.app.DialogFragment;

import app.App;
import app.common.PrefsHelper;
import app.player.util.VideoUrlMatcher;
import app.util.ScreenUtils2;
import app.util.SignatureUtils;

import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;
import com.cyrovia.md5.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import us.codecraft.xsoup.Xsoup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseVideoDialog extends DialogFragment {

    public WebView webView;
    public View rootView;
    public CheckBox checkBox;

    public String url;
    public String title;

    /**
     * Written from the request interception callback and read by the JavaScript bridge, both off
     * the main thread, so each access is inside a synchronized block on the list; entries are
     * unique and in discovery order.
     */
    public ArrayList<String> mediaUrls = new ArrayList<>();

    /**
     * Non-null from the first poll subscription until a result is parsed; this stops
     * onPageFinished from starting a second poll and lets showSource act only once.
     */
    public Disposable pollSubscription;
    public Disposable disposable;

    public class PageClient extends WebViewClient {

        /**
         * Returning true drops navigations whose URL starts with "intent" or the other listed
         * prefix, so the WebView stays on the page; the String overload below applies the same
         * rule for older callers.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().startsWith("intent") || request.getUrl().toString().startsWith("youku")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent") || url.startsWith("youku")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any page or resource with a certificate error fail to load.
            handler.cancel();
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only records the URL; returning the default response lets the WebView fetch the
            // resource as usual.
            collectMediaUrl(request);
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can fire more than once for one dialog, so the null check keeps a
            // single poll running.
            if (pollSubscription == null) {
                // Poll the page source every 250 ms until the stream data is found
                Observable.interval(250L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> pollSubscription = disposable)
                        .subscribe(aLong -> {
                                    Log.w("ParseVideo", "onPageFinished: aLong:" + aLong);
                                    // interval emits 0, 1, 2 and so on every 250 ms, so tick 50
                                    // arrives after about 12.75 s; it disposes the poll but still
                                    // runs its own read below, giving at most 51 reads, and since
                                    // the handle is not cleared here no later page finish restarts
                                    // polling.
                                    if (aLong >= 50 && pollSubscription != null) {
                                        pollSubscription.dispose();
                                    }
                                    // The script's return value is ignored because the markup
                                    // comes back through the bridge registered as local_obj in
                                    // configureWebView.
                                    view.evaluateJavascript("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');",
                                            result -> {
                                            });
                                },
                                error -> {
                                    error.printStackTrace();
                                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // bindViews creates rootView, webView and checkBox, which initListener and initData use,
        // and initData loads the page only after the WebView is configured.
        bindViews(inflater, container);
        initListener();
        initData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are stopped before the WebView is torn down so no later poll tick
        // evaluates script on a destroyed view.
        if (disposable != null) {
            disposable.dispose();
        }
        if (pollSubscription != null) {
            pollSubscription.dispose();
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
        // Full physical screen width and half its height, reapplied each time the dialog resumes.
        Point realScreenSize = ScreenUtils2.getRealScreenSize(App.context);
        getDialog().getWindow().setLayout(realScreenSize.x, realScreenSize.y / 2);
    }

    /**
     * Maps quality keys from the stream JSON to display labels, ignoring case; "HD" gives the
     * label for "hd", while an unknown key such as "xyz" comes back unchanged.
     */
    public final String toQualityLabel(String quality) {

        String name = quality;
        if (quality.equalsIgnoreCase("origin")) {
            name = "原画";
        } else if (quality.equalsIgnoreCase("hd")) {
            name = "超清";
        } else if (quality.equalsIgnoreCase("sd")) {
            name = "高清";
        } else if (quality.equalsIgnoreCase("ld")) {
            name = "标清";
        } else if (quality.equalsIgnoreCase("uhd")) {
            name = "蓝光";
        }
        return name;
    }

    public final void initData() {

        // Defaults to true when nothing is stored; the listener is already attached, so restoring
        // a stored true flips the box and saveStrictMode writes the same value back.
        boolean isStrict = (Boolean) PrefsHelper.get("isStrict_m", Boolean.TRUE);
        checkBox.setChecked(isStrict);

        // The dialog needs a "url" argument; without an arguments bundle this call throws.
        String tempUrl = getArguments().getString("url");
        url = tempUrl;
        loadPage(tempUrl);

        // A layout view is hidden when VideoUrlMatcher does not recognise the address as a video
        // URL.
        if (!VideoUrlMatcher.isVideoUrl(tempUrl)) {
            rootView.findViewById(2131297378).setVisibility(View.GONE);
        }
    }

    public final void enableCookies(WebView webView) {
        //同步web cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app, while the third-party setting below applies only to the given view.
        cookieManager.setAcceptCookie(true);
        // webkit 默认不允许第三方cookie
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    public final void initListener() {

        rootView.findViewById(2131296530).setOnClickListener(v -> onCloseClicked(v));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> saveStrictMode(buttonView, isChecked));
    }

    public final void bindViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {

        // Inflated without attaching, because the dialog attaches the returned view itself.
        rootView = inflater.inflate(2131493097, container, false);
        webView = rootView.findViewById(2131297600);
        checkBox = rootView.findViewById(R.id.checkbox);

        configureWebView();
    }

    public final void configureWebView() {

        WebView webview = webView;
        webview.clearFocus();

        WebSettings settings = webview.getSettings();
        // 添加js交互接口类
        webview.addJavascriptInterface(new SourceBridge(), "local_obj");

        settings.setDefaultTextEncodingName("utf-8");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDisplayZoomControls(false);

        // 使用localStorage则必须打开
        settings.setDomStorageEnabled(true);
        //设置为使用webview推荐的窗口
        settings.setUseWideViewPort(true);
        //是否使用overview mode加载页面
        settings.setLoadWithOverviewMode(true);
        // 是否支持多窗口
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        settings.setJavaScriptEnabled(true);
        // 设置是否可以访问本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 缩放网页以使它适合屏幕尺寸
        settings.setLoadWithOverviewMode(true);
        // 是否使用内置缩放机制
        settings.setBuiltInZoomControls(true);
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 是否开启本地文件读取
        settings.setAllowFileAccess(true);
        //保存表单数据
        settings.setSaveFormData(true);
        //保存密码
        settings.setSavePassword(true);
        settings.setAllowFileAccessFromFileURLs(false);
        //缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportZoom(true);
        //文字缩放 100为正常，大于100为放大，小于100为缩小
        settings.setTextZoom(100);
        settings.setSupportMultipleWindows(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        // 按应用业务场景选择模式 可使图片显示
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //设置启用或禁用缩放
        settings.setSupportZoom(true);

        settings.setLoadsImagesAutomatically(true);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(App.context.getCacheDir().getAbsolutePath());
        settings.setDatabaseEnabled(true);
        String databasePath = App.context.getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(databasePath);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        // 阻塞图片加载
        settings.setBlockNetworkImage(true);

        enableCookies(webView);

        // Pages are requested with the mobile user agent from HttpClientManager.
        webView.getSettings().setUserAgentString(HttpClientManager.mobileUserAgent);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String vtitle) {
                super.onReceivedTitle(view, vtitle);
                // The latest title is kept for the result event; it stays null if none arrives
                // before parsing.
                title = vtitle;
            }
        });
        enableCookies(webView);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public final void loadPage(String url) {
        webView.loadUrl(url);
    }

    public final void collectMediaUrl(WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Anything not starting with "http" (which covers https) is skipped; isRes below, true
        // when a non-empty Range header is present, is only logged.
        if (!url.startsWith("http")) {
            return;
        }
        boolean isRes = !TextUtils.isEmpty(request.getRequestHeaders().get("Range"));
        SignatureUtils.logDebug("ParseVideo", "onFindUrl: " + url + ",isRes:" + isRes);
        boolean isMedia = Utils.isM3u8(url) || Utils.isFlv(url);
        if (isMedia) {
            addMediaUrl(url, mediaUrls);
        }
    }

    /**
     * Its annotated methods can be called from page script and run on a WebView background thread
     * rather than the main thread.
     */
    public final class SourceBridge {

        //使用注解，确保安全性
        @JavascriptInterface
        public void showSource(final String html) {
            List<String> sonTexts = Xsoup.select(html, "//script/html()").list();

            String script = "";
            for (String text : sonTexts) {
                // matches needs the whole script text to fit: the push call, 3 to 10 characters
                // after "[1", then "common" followed by more text; only the first such script is
                // used.
                if (text.matches("self.__pace_f.push\\(\\[1.{3,10}common.+")) {
                    script = text;
                    break;
                }
            }

            Disposable subscription = pollSubscription;
            // The length check rejects short matches, and the handle check lets only the first
            // match continue: it is disposed and cleared at once, so reads from ticks already
            // queued return without work.
            if (!TextUtils.isEmpty(script) && script.length() > 100 && subscription != null) {
                subscription.dispose();
                pollSubscription = null;
                try {
                    // The JSON string starts after the fixed-length push call prefix
                    String json = script.substring(23, script.lastIndexOf("\""))
                            .replace("\\\"", "\"").replace("\\\\", "\\");

                    // The replacements turn escaped quotes such as \"data\" into "data" and then
                    // \\ into \. A missing "data" object leaves data null and the next line throws
                    // into the catch below.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    Iterator<String> keys = data.keys();
                    List<SimpleEntity> flvList = new LinkedList<>();
                    List<SimpleEntity> m3u8List = new LinkedList<>();
                    while (keys.hasNext()) {
                        String type = keys.next();
                        // Keys "ao" and "md" are skipped; every other key is a quality whose
                        // "main" object holds its addresses. For data
                        // {"hd":{"main":{"flv":"F","hls":"H"}}} the hd label is paired with F in
                        // flvList and with H in m3u8List. A quality without "main" throws and
                        // aborts the whole parse.
                        if (type.equalsIgnoreCase("ao") || type.equalsIgnoreCase("md")) {
                            continue;
                        }
                        JSONObject object = data.optJSONObject(type);
                        JSONObject main = object.optJSONObject("main");
                        String flv = main.optString("flv");
                        String hls = main.optString("hls");

                        // optString returns "" for a missing key, so a quality offering only one
                        // format appears in just that list.
                        if (!TextUtils.isEmpty(flv)) {
                            flvList.add(new SimpleEntity(toQualityLabel(type), flv));
                        }

                        if (!TextUtils.isEmpty(hls)) {
                            m3u8List.add(new SimpleEntity(toQualityLabel(type), hls));
                        }
                    }

                    dismiss();
                    String m3u8 = "";
                    synchronized (mediaUrls) {
                        // The first sniffed media URL becomes the event's main address, or "" if
                        // interception found none in time.
                        if (mediaUrls.size() > 0) {
                            m3u8 = mediaUrls.get(0);
                        }
                    }

                    ParseLiveEvent parseLiveEvent = new ParseLiveEvent(m3u8, title);
                    parseLiveEvent.flvList = flvList;
                    parseLiveEvent.m3u8List = m3u8List;
                    // Posted on the default EventBus, so any subscriber for ParseLiveEvent
                    // receives both quality lists with the main address and title.
                    org.greenrobot.eventbus.EventBus.getDefault().post(parseLiveEvent);

                } catch (Exception e) {
                    // Errors are only printed; the poll is already disposed and cleared, so a
                    // failed parse ends the search with no event.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the key initData reads; the button argument is not used.
     */
    public static void saveStrictMode(CompoundButton buttonView, boolean isChecked) {
        PrefsHelper.put("isStrict_m", isChecked);
    }

    public final void addMediaUrl(String url, List<String> mediaUrls) {

        // An m3u8 link may carry the real m3u8 address in its query string
        if (Utils.isM3u8(url) && url.indexOf("?") > 0) {

            String re = url.substring(url.indexOf("?"));

            // The last character may not be ?, !, :, comma, dot or semicolon, so such trailing
            // punctuation is left out, while & and = are allowed, so later query parameters stay
            // in the match.
            String regex = "https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

            Pattern p = Pattern.compile(regex);

            Matcher mMatcher = p.matcher(re);

            // With no embedded address, or one that is not m3u8, the original URL is kept.
            if (mMatcher.find()) {
                String str = mMatcher.group();
                if (Utils.isM3u8(str)) {
                    url = str;
                }
            }

        }

        // Duplicates are ignored, so each address is stored once, in the order first seen.
        synchronized (mediaUrls) {
            if (!mediaUrls.contains(url)) {
                mediaUrls.add(url);
            }
        }
    }
}
