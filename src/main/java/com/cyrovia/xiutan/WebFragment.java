/*
 * Hosts a WebView browser that detects video and HLS playlist URLs in the pages it loads and hands
 * them to a VideoListener. The WebViewClient re-fetches each plain GET page request with OkHttp to
 * read its content type, records video responses in the shared videoList, and, when a
 * local-playlist preference is set, serves a rewritten copy of the HLS playlist from app storage.
 * Page starts clear the list, and each new detection updates it under a lock and passes the
 * listener a snapshot. Page script can reach the host through JsBridge under the name "bridge" to
 * ask the listener to play.
 */
package com.cyrovia.xiutan;

import com.cyrovia.md5.R;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pellarex.baselib.app.BaseApplication;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.HttpClientManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import mvp.BasePresenter;

import app.common.PrefsHelper;
import app.common.ToastUtils;

import app.player.util.VideoUrlMatcher;


import item.VideoItem;
import router.FileOpener;

public class WebFragment extends BaseFragment {

    /**
     * Receives title, icon, list-change, page-start and play events; every call site checks for
     * null, so it may stay unset.
     */
    public VideoListener listener;
    public ProgressBar progressBar;
    public WebView webView;

    // 将视频元素替换为可点击播放横幅的脚本
    public String bannerScript =
        "function o(e,t){var n,o=e.offsetWidth,r=e.offsetHeight;" +
        "c=e.parentNode,e.style.display=\"none\"," +
        "h=document.createElement(\"div\"),h.id=\"QCAST_BANNER\"," +
        "h.style.cssText=\"position:relative;top:0px;left:0px;" +
        "z-index:1002;width:\"+o+\"px;height:\"+r+\"px;margin-left:auto;" +
        "margin-right:auto;background:rgba(0,0,0,1);border:none\"," +
        "n=document.createElement(\"img\"),n.style.cssText=\"position:absolute;" +
        "width:100%;height:100%;top:0px;left:0px;outline:none;;" +
        "border:none;-webkit-border:0;\"," +
        "n.src=\"http://ww1.sinaimg.cn/large/006OgrYYgy1fhrqni43rwj30k00b9wfq.jpg\"," +
        "n.setAttribute(\"id\",\"QCAST_BANNER_IMG\")," +
        "n.onerror=function(){var e=document.getElementById(\"QCAST_BANNER_IMG\");" +
        "e.style.display=\"none\"},h.appendChild(n),n=document.createElement(\"div\")," +
        "n.style.cssText=\"position:absolute;width:100%;height:10%;top:50%;" +
        "text-align:center;color:white;font-size:\"+0.03889*c.offsetWidth+\"px;z-index:1003\"," +
        "n.innerText=t,h.appendChild(n),h.onclick=function(){bridge.play()};" +
        "c.insertBefore(h,e),i(h);var a=o/717," +
        "l=document.getElementById(\"QCAST_BANNER_IMG\")," +
        "d=l.style.height.split(\"%\")[0];if(d" +
        "=parseFloat(d)," +
        "d*r/100>405*a){var s=(r-405*a)/2+\"px\";l.style.cssText=l.style.cssText+\"height:\"+450*a+\"px;-webkit-transform: " +
        "translateY(\"+s+\");-moz-transform: translateY(\"+s+\");-ms-transform: translateY(\"+s+\");-o-transform: " +
        "translateY(\"+s+\");transform: translateY(\"+s+\")\"}}function i(){var " +
        "e=document.getElementById(\"QCAST_BANNER\"),t=e.parentNode" +
        ".getElementsByTagName(\"img\");if(t&&t.length>0){for(var n=0;n<t.length;n++){\"QCAST_BANNER_IMG\"!=t[n].getAttribute(\"id\")&&e.parentNode.removeChild(t[n])}}};";

    /**
     * Calls o() from bannerScript on the first video element, so bannerScript must be evaluated in
     * the page first.
     */
    public String playScript = " o(document.getElementsByTagName(\"video\")[0],\"点击底部按钮播放\");";

    /**
     * Cached by updateTitle and used as the name when opening or posting a detected video.
     */
    public String title;  // 当前页面的title
    /**
     * Guarded by synchronizing on itself, because the WebView's request thread and page callbacks
     * both change it.
     */
    public ArrayList videoList = new ArrayList<>();  // 视频url列表

    /**
     * Set once in initView from the manifest channel metadata; when true, video-site URLs are
     * refused.
     */
    public boolean restrictSites = false; // 是否限制部分网站

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_fragment;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // readMetaData returns null when the key is absent, and equalsIgnoreCase on the literal
        // then gives false, so a missing key leaves restrictSites off.
        String value = readMetaData("UMENG_CHANNEL");
        if("huawei".equalsIgnoreCase(value)){
            restrictSites = true;
        }

        progressBar = mRootView.findViewById(R.id.pb);
        webView = mRootView.findViewById(R.id.web);

        // Must be registered before a page runs bannerScript, whose click handler calls
        // bridge.play().
        webView.addJavascriptInterface(new JsBridge(), "bridge");

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);  // 支持viewport标签
        webSettings.setMediaPlaybackRequiresUserGesture(true);  // 媒体播放需要用户手势
        webSettings.setBlockNetworkImage(false);  // 不阻止加载网络图片
        // 允许HTTPS页面加载HTTP的图片、媒体等被动内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webSettings.setJavaScriptEnabled(true);   // 支持JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);  // 开启DOM-storage功能
        webSettings.setAppCacheEnabled(true);  // True表示HTML5的应用缓存功能可用
        webSettings.setSupportZoom(true);  // 网页是否可以缩放
        webSettings.setBuiltInZoomControls(true);  // 启用内置缩放
        webSettings.setDisplayZoomControls(false);  // 隐藏缩放控件

        // The stored flag switches the WebView to a desktop user agent; it is read only here, so
        // changing it takes effect when the view is next created.
        if ((Boolean) PrefsHelper.get("xt_pc_mode", Boolean.FALSE)) {
            webSettings.setUserAgentString(HttpClientManager.desktopUserAgent);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar stays visible for any value below 100 and is hidden once loading
                // completes.
                if (newProgress == 100) {  // 加载完毕时
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (listener != null) {
                    listener.onIconChanged(icon);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Refreshes the cached title from the history list before the listener gets the
                // title WebView reports.
                updateTitle();
                if (listener != null) {
                    listener.onTitleChanged(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Shared by every intercepted request; it is used synchronously on the WebView's
            // request thread.
            public OkHttpClient httpClient = new OkHttpClient();

            // Set in onPageStarted and compared in shouldOverrideUrlLoading.
            public String currentUrl;

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
                String method = req.getMethod();
                String url = req.getUrl().toString();
                // Non-GET calls, non-http schemes and URLs ending in a static-asset extension go
                // to WebView unchanged; because matches() tests the whole string, a URL like
                // "a.js?v=1" is not skipped and is fetched below.
                if (!"GET".equalsIgnoreCase(method) ||
                    !url.startsWith("http") ||
                    url.matches("\\S+\\.(js|ts|css|ico|htm|jpg|jpeg|svg|xml|bin|png|webp|gif|woff|ttf|otf|json|txt)")) {
                    return super.shouldInterceptRequest(view, req);
                }

                // The page's own request headers are forwarded so the server answers as it would
                // to WebView.
                Request request = new Request.Builder()
                    .url(url)
                    .headers(Headers.of(req.getRequestHeaders()))
                    .get()
                    .build();
                try {
                    Response response = httpClient.newCall(request)
                        .execute();

                    // Copies response headers into a plain map for WebResourceResponse; each name
                    // keeps only the value headers.get returns.
                    Headers headers = response.headers();
                    Set keys = headers.names();
                    Map headersMap = new HashMap();
                    for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        headersMap.put(key, headers.get(key));
                    }

                    // For this API call the JSON body is consumed here: a non-empty "hls_url"
                    // replaces the whole list, is opened at once and is announced; the page always
                    // gets an empty 200 HTML reply instead of the real body.
                    if (url.contains("/api/getHttpVideoInfo.do?")) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String hls_url = jsonObject.optString("hls_url");
                        if (!TextUtils.isEmpty(hls_url)) {
                            ArrayList snapshot;
                            synchronized (videoList) {
                                videoList.clear();
                                videoList.add(new VideoItem(hls_url));
                                snapshot = new ArrayList<>(videoList);
                            }
                            FileOpener.open(getActivity(), WebFragment.this.title, hls_url);
                            if (listener != null) {
                                listener.onVideoListChanged(snapshot);
                            }
                        }
                        return new WebResourceResponse("text/html;charset=UTF-8",
                            "utf-8", 200, "OK", null, null);
                    }

                    MediaType mediaType = response.body().contentType();
                    // Returning null lets WebView load the URL itself, so these pages are fetched
                    // twice.
                    if (mediaType == null ||
                        mediaType.toString().contains(".htm")
                    ) {
                        response.close();
                        return null;
                    }

                    // Only the presence of the key is checked, not its stored value.
                    Boolean needParseLocalM3u8 = PreferenceManager.getDefaultSharedPreferences(getContext())
                        .contains("m3u8_local");

                    if (needParseLocalM3u8 && mediaType.subtype().toLowerCase().contains("mpegurl") &&
                        (response.isSuccessful() || response.isRedirect())) {

                        // An empty reason phrase would be a blank status text, so "OK" is put in
                        // its place.
                        String statusString = response.message();
                        if (TextUtils.isEmpty(statusString.trim())) {
                            statusString = "OK";
                        }

                        // The file name comes from the URL hash, so the same playlist URL
                        // overwrites the same file.
                        File file = saveM3u8(response.body().byteStream(),
                            BaseApplication.mContext.getFilesDir().getPath(), url.hashCode() + ".m3u8", url);
                        // A failed save yields null and a nearly empty file is treated the same,
                        // so in both cases WebView falls back to fetching the URL itself.
                        if (file == null || file.length() < 10) {
                            return null;
                        }

                        // Tells EventBus subscribers that a local playlist file is ready, tagged
                        // with the current page title.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new VideoItem(file, WebFragment.this.title));

                        int resCode = response.code();
                        // charset() returns UTF-8 when the content type names none, which is the
                        // usual case for playlists.
                        Charset charset = mediaType.charset(StandardCharsets.UTF_8);
                        String encoding = charset != null ? charset.displayName() : "utf-8";
                        return new WebResourceResponse(mediaType.type() + "/" + mediaType.subtype(),
                            encoding, resCode, statusString, headersMap, new FileInputStream(file));
                    } else if (mediaType.type().equalsIgnoreCase("video") ||
                        mediaType.subtype().toLowerCase().contains("mpegurl")) {
                        // Video or playlist responses that are not served locally are recorded,
                        // and WebView still loads them itself after the null below.
                        forwardRequest(req);
                    }
                    response.close();
                    return null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any network, JSON or file error falls back to WebView's default handling of the
                // request.
                return super.shouldInterceptRequest(view, req);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
                // Each new page starts with an empty list so detections from the previous page do
                // not carry over.
                synchronized (videoList) {
                    videoList.clear();
                }
                if (listener != null) {
                    listener.start();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    handler.cancel();  // 证书错误时取消加载
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (!TextUtils.isEmpty(url)) {

                    // On a restricted build a video-site link closes the screen; the toast and
                    // finish must run on the UI thread.
                    if(VideoUrlMatcher.isVideoUrl(url) && restrictSites){
                        getActivity().runOnUiThread(() -> handleUnsupportedSite());
                    }

                    String scheme = Uri.parse(url).getScheme();
                    // Returning true swallows links with other schemes (app intents, custom
                    // protocols), so they open nothing.
                    if (!(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                        // 非http(s)链接不加载
                        return true;
                    }
                }

                // A link to the page already shown is reloaded directly and marked as handled.
                if (currentUrl != null && currentUrl.equals(url)) {
                    view.loadUrl(url);  // 跳转到当前页面时直接加载
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
    }

    private void handleUnsupportedSite() {
        ToastUtils.showShort("不支持此网站");
        // Ends the host activity, so the user leaves the browser screen entirely.
        getActivity().finish();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {

    }

    /**
     * These navigation helpers check history first, so calls with nothing to go back or forward to
     * do nothing.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy so no callbacks arrive for a torn-down view.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * Returns "" when the package lookup fails and null when the key is missing from the manifest
     * metadata.
     */
    public String readMetaData(String key) {
        String value = "";
        try {
            PackageManager pm = getActivity().getPackageManager();
            ApplicationInfo mAppInfo = pm.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            value = mAppInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    /**
     * Called on the WebView request thread; the snapshot is taken under the lock and the listener
     * gets it outside the lock, so it never sees later changes.
     */
    public final void forwardRequest(WebResourceRequest req) {
        VideoItem parsedSource = new VideoItem(req);
        ArrayList snapshot;
        synchronized (videoList) {
            // Duplicates are decided by VideoItem.equals; new sources go to index 0, so the most
            // recent detection comes first.
            if (!videoList.contains(parsedSource)) {
                videoList.add(0, parsedSource);
            }
            snapshot = new ArrayList<>(videoList);
        }
        runShowPlayHint();
        if (listener != null) {
            listener.onVideoListChanged(snapshot);
        }
    }

    /**
     * Hands out the shared list itself, so callers reading it should synchronize on it like the
     * rest of the class.
     */
    public ArrayList getVideoListCopy() {
        return videoList;
    }

    /**
     * Reads the title from the current history entry and caches it; with no current entry it
     * returns "" and leaves the cached title unchanged.
     */
    public String updateTitle() {
        WebBackForwardList list = webView.copyBackForwardList();
        WebHistoryItem item = list.getCurrentItem();

        if (item == null) {
            return "";
        }
        title = item.getTitle(); // 当前页面的title

        return title;
    }

    /**
     * The callbacks come from WebView, the request thread and the UI thread, depending on the
     * event.
     */
    public interface VideoListener {
        void onTitleChanged(String title);

        void onIconChanged(Bitmap bitmap);

        void onVideoListChanged(List list);

        void start();

        void play();
    }

    /**
     * Turns a playlist entry into an absolute URL relative to refer; entries that start with a 2–9
     * character scheme and a colon are returned unchanged. "/seg/1.ts" becomes the site root
     * followed by "seg/1.ts", and "1.ts" under a refer ending in "/v/a.m3u8" becomes the refer up
     * to and including "/v/" followed by "1.ts".
     */
    public static String resolveUrl(String url, String refer){
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(refer)
                && !url.matches("\\w{2,9}:.+")){
            String root = getSiteRoot(refer);
            if(url.startsWith("/")){

                // Removes the entry's leading slash when the root already ends in one, so the
                // result never has a double slash there.
                if(root.endsWith("/")){
                    url = root + url.replaceFirst("/","");
                } else {
                    url = root + url;
                }

            } else {
                url = refer.substring(0, refer.lastIndexOf("/") + 1) + url;
            }
        }

        return url;
    }

    public static String getSiteRoot(String url) {
        int position = 10, index;
        if ((index = url.indexOf("/", position)) > 0) {
            url = url.substring(0, index + 1);
        }
        return url;
    }

    // 保存m3u8文件，并把其中的相对地址补全为绝对地址
    public static File saveM3u8(InputStream inStream, String dir, String fileName, String url) {
        File file = null;
        InputStreamReader is = null;
        FileOutputStream fos = null;
        BufferedReader reader = null;
        BufferedWriter bw = null;
        String line;
        try {
            File filePaths = new File(dir);
            if (!filePaths.exists()) {
                filePaths.mkdirs();
            }
            file = new File(filePaths, fileName);

            // FileOutputStream truncates an existing file, so an earlier copy is overwritten
            // rather than appended to.
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            is = new InputStreamReader(inStream);
            reader = new BufferedReader(is);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines are dropped, and the others are trimmed before they are written.
                if (line.isEmpty()) {
                    continue;
                }
                // Tag lines and absolute http(s) lines are copied as-is; every other line,
                // including a "#" line without "EXT", goes through resolveUrl with the playlist
                // URL as the base.
                if (line.startsWith("#EXT") || line.startsWith("http")) {
                    bw.write(line + "\n");
                } else {
                    bw.write(resolveUrl(line, url) + "\n");
                }
            }
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bw != null) {
                    bw.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }
        }
        return file;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Posts the hint to the UI thread, because forwardRequest runs on the WebView request thread.
     */
    public final void runShowPlayHint() {
        getActivity().runOnUiThread(() -> showPlayHint());
    }

    public static void showPlayHint() {
        ToastUtils.showShort("点击底部按钮播放");
    }

    /**
     * clearCache(true) also removes cached files on disk, so the reload fetches everything again.
     */
    public void reloadPage() {
        webView.stopLoading();
        webView.clearCache(true);
        webView.reload();
    }

    public void loadUrl(String url) {
        try{
            // On a restricted build a video-site URL is replaced by a fixed fallback page after
            // the toast.
            if(VideoUrlMatcher.isVideoUrl(url) && restrictSites){
                ToastUtils.showShort("不支持此网站");
                webView.loadUrl("https://www.baidu.com");
            } else{
                webView.loadUrl(url);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Its methods run on WebView's JavaScript bridge thread, not the UI thread, so play() posts
     * the listener call to the UI thread.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void play() {
            getActivity().runOnUiThread(() -> invokeListenerPlay());
        }

        private void invokeListenerPlay() {
            if (listener != null) {
                listener.play();
            }
        }
    }
}
