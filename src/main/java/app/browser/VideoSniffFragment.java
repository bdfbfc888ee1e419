/*
 * Hosts a WebView browser page that spots video streams while pages load and reports them to a
 * VideoSniffCallback owner. initView configures the WebView and installs both clients. On each
 * request the WebViewClient fetches the resource again with OkHttp to read its real content type,
 * records video or HLS playlist responses into videoList, and can serve a rewritten local copy of
 * a playlist instead. videoList is shared between the UI thread and the WebView request threads,
 * so every change to it is made inside synchronized(videoList). The callback receives the live
 * list, the page title, the icon, page starts and play clicks from the page.
 */
package app.browser;

import android.content.SharedPreferences;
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
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.common.PrefsHelper;
import app.common.ToastUtils;

import com.pellarex.baselib.app.BaseApplication;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.xiutan.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import app.player.util.VideoUrlMatcher;
import app.storage.FileEntry;

import item.VideoItem;

import router.FileOpener;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import mvp.Presenter;

public class VideoSniffFragment extends BaseFragment {

    public WebView webView;
    public ProgressBar progressBar;
    public String pageTitle;
    public VideoSniffCallback callback;
    /**
     * Newest-first list of sniffed VideoItem entries for the current page; it is cleared on each
     * page start and always locked on itself when modified.
     */
    public ArrayList videoList;
    public String bannerScript = "function o(e,t){var n,o=e.offsetWidth,r=e.offsetHeight;c=e.parentNode,e.style.display=\"none\",h=document.createElement(\"div\"),h.id=\"QCAST_BANNER\",h.style.cssText=\"position:relative;top:0px;left:0px;z-index:1002;width:\"+o+\"px;height:\"+r+\"px;margin-left:auto;margin-right:auto;background:rgba(0,0,0,1);border:none\",n=document.createElement(\"img\"),n.style.cssText=\"position:absolute;width:100%;height:100%;top:0px;left:0px;outline:none;;border:none;-webkit-border:0;\",n.src=\"http://ww1.sinaimg.cn/large/006OgrYYgy1fhrqni43rwj30k00b9wfq.jpg\",n.setAttribute(\"id\",\"QCAST_BANNER_IMG\"),n.onerror=function(){var e=document.getElementById(\"QCAST_BANNER_IMG\");e.style.display=\"none\"},h.appendChild(n),n=document.createElement(\"div\"),n.style.cssText=\"position:absolute;width:100%;height:10%;top:50%;text-align:center;color:white;font-size:\"+0.03889*c.offsetWidth+\"px;z-index:1003\",n.innerText=t,h.appendChild(n),h.onclick=function(){bridge.play()};c.insertBefore(h,e),i(h);var a=o/717,l=document.getElementById(\"QCAST_BANNER_IMG\"),d=l.style.height.split(\"%\")[0];if(d=parseFloat(d),d*r/100>405*a){var s=(r-405*a)/2+\"px\";l.style.cssText=l.style.cssText+\"height:\"+450*a+\"px;-webkit-transform: translateY(\"+s+\");-moz-transform: translateY(\"+s+\");-ms-transform: translateY(\"+s+\");-o-transform: translateY(\"+s+\");transform: translateY(\"+s+\")\"}}function i(){var e=document.getElementById(\"QCAST_BANNER\"),t=e.parentNode.getElementsByTagName(\"img\");if(t&&t.length>0){for(var n=0;n<t.length;n++){\"QCAST_BANNER_IMG\"!=t[n].getAttribute(\"id\")&&e.parentNode.removeChild(t[n])}}};";
    public String bannerCall = " o(document.getElementsByTagName(\"video\")[0],\"点击底部按钮播放\");";
    /**
     * Set only in initView from the app channel meta-data; when true, URLs that VideoUrlMatcher
     * flags are refused instead of loaded.
     */
    public boolean blockUnsupported = false;


    public VideoSniffFragment() {
        videoList = new ArrayList<>();
    }


    /**
     * Reads a string from the application's manifest meta-data; returns "" when the package lookup
     * fails, so callers can compare it without a null check.
     */
    public String getMetaData(String key) {
        String value = "";
        try {
            ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return value;
    }

    /**
     * 获得当前网页的网址
     */
    public String getCurrentUrl() {
        return webView.getUrl();
    }

    public ArrayList getVideoList() {
        return videoList;
    }

    /**
     * Takes the title from the current back/forward history entry and caches it in pageTitle,
     * which is later used to label opened or saved streams; returns "" when history has no current
     * entry.
     */
    public String refreshTitle() {

        WebHistoryItem item = webView.copyBackForwardList().getCurrentItem();
        if (item != null) {
            pageTitle = item.getTitle();
            return pageTitle;
        }


        return "";
    }


    public WebView getWebView() {
        return webView;
    }


    /**
     * Called from shouldInterceptRequest off the UI thread. Duplicates are detected with
     * VideoItem.equals, and new entries go to index 0 so the list stays newest first. The toast is
     * posted to the UI thread, and the callback gets the shared list itself, not a copy.
     */
    public final void recordRequest(WebResourceRequest request) {
        final VideoItem videoItem = new VideoItem(request);
        synchronized (videoList) {
            if (!videoList.contains(videoItem)) {
                videoList.add(0, videoItem);
            }
        }
        showToastOnUi();
        if (callback != null) {
            callback.onVideosChanged(videoList);
        }
    }




    /**
     * Cache is cleared before reload so the page and its media requests go to the network again
     * and pass through shouldInterceptRequest.
     */
    public void reloadPage() {
        webView.stopLoading();
        webView.clearCache(true);
        webView.reload();
    }


    public final void showToastOnUi() {
        getActivity().runOnUiThread(() -> showPlayToast());
    }


    /**
     * When the blocking flag is set and the URL is a known video site, a toast is shown and a
     * fixed start page is loaded instead; load exceptions are only logged.
     */
    public void loadUrl(String url) {
        try {
            if (VideoUrlMatcher.isVideoUrl(url) && blockUnsupported) {
                ToastUtils.showLong("不支持此网站");
                webView.loadUrl("https://www.baidu.com");
                return;
            }
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(VideoSniffCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_sniff;
    }

    @Override
    public void initView() {
        // The channel flag is read before the clients are installed because
        // shouldOverrideUrlLoading and loadUrl consult it.
        if ("huawei".equalsIgnoreCase(getMetaData("UMENG_CHANNEL"))) {
            blockUnsupported = true;
        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // Exposes JsBridge to page scripts under the name bridge, so page JavaScript can call
        // bridge.play().
        webView.addJavascriptInterface(new JsBridge(), "bridge");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setBlockNetworkImage(false);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // A stored desktop-mode preference swaps in the desktop user agent; otherwise the WebView
        // keeps its default one.
        boolean isPcMode = (Boolean) PrefsHelper.get("xt_pc_mode", Boolean.FALSE);
        if (isPcMode){
            webView.getSettings().setUserAgentString(HttpClientManager.desktopUserAgent);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden only at exactly 100 and shown again on any lower value, so a
                // new navigation makes it reappear.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (callback != null) {
                    callback.onIconChanged(icon);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The history title is refreshed first so pageTitle is current, while the callback
                // receives the title WebView passed in.
                refreshTitle();
                if (callback != null) {
                    callback.onTitleChanged(title);
                }

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // URL of the page most recently started; shouldOverrideUrlLoading compares against it.
            public String currentUrl;
            // One OkHttp client per WebViewClient, reused for every re-fetch in
            // shouldInterceptRequest.
            public OkHttpClient client = new OkHttpClient();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Sniff results are per page, so the list is emptied whenever a new page starts
                // and the owner is told through start().
                currentUrl = url;
                synchronized (videoList) {
                    videoList.clear();
                }
                if (callback != null) {
                    callback.start();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // 证书无效时不继续加载
                    handler.cancel();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {


                // WebView calls this on a background thread, so this method blocks on a
                // synchronous OkHttp call and runs the callback from that thread.
                String method = request.getMethod();
                String url = request.getUrl().toString();
                // 只重新请求非静态资源的 GET 请求，以便检查响应类型
                if ("GET".equalsIgnoreCase(method) && url.startsWith("http")) {
                    // matches() must cover the whole URL, so only URLs ending exactly in one of
                    // these extensions are skipped; "a.js" is skipped but "a.js?v=1" is fetched
                    // again.
                    if (!url.matches("\\S+\\.(js|ts|css|ico|htm|jpg|jpeg|svg|xml|bin|png|webp|gif|woff|tff|otf|json|txt)")) {
                        Map headers = request.getRequestHeaders();
                        // The WebView's request headers are forwarded so the second fetch looks
                        // like the original to the server.
                        Headers requestHeaders = Headers.of(headers);
                        Request request1 = new Request.Builder().url(url).headers(requestHeaders).get().build();
                        Response response = null;
                        try {
                            response = client.newCall(request1).execute();
                            Iterator<String> strings = response.headers().names().iterator();
                            Map<String, String> hashMap = new HashMap<>();
                            while (strings.hasNext()) {
                                String key = strings.next();

                                hashMap.put(key, response.headers().get(key));
                            }
                            // For this endpoint the JSON body's hls_url replaces the whole list
                            // and is opened at once; the WebView gets an empty 200 response,
                            // because the body has already been consumed here.
                            if (url.contains("/api/getHttpVideoInfo.do?")) {
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);
                                String string1 = jsonObject.optString("hls_url");
                                if (!TextUtils.isEmpty(string1)) {
                                    synchronized (videoList) {
                                        videoList.clear();
                                        videoList.add(new VideoItem(string1));
                                    }
                                    FileOpener.open(getActivity(), pageTitle, string1);
                                    if (callback != null) {
                                        callback.onVideosChanged(videoList);
                                    }
                                }
                                return new WebResourceResponse("text/html;charset=UTF-8", "utf-8", HttpURLConnection.HTTP_OK,
                                        "OK", null, null);
                            } else {
                                MediaType contentType = response.body().contentType();
                                if (contentType != null && !contentType.toString().contains(".htm")) {


                                    // Local playlist rewriting only happens when the m3u8_local
                                    // preference key exists, whatever its value, and the response
                                    // is an mpegurl with a success or redirect status.
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                                    if (preferences.contains("m3u8_local") && contentType.subtype().toLowerCase().contains("mpegurl")
                                            && (response.isSuccessful() || response.isRedirect())) {
                                        String methodDesc = response.message();
                                        if (TextUtils.isEmpty(methodDesc.trim())) {
                                            methodDesc = "OK";
                                        }
                                        // 保存到本地的 m3u8 中相对地址已转为绝对地址
                                        File file = saveM3u8(response.body().byteStream(), BaseApplication.mContext.getFilesDir().getPath(), url.hashCode() + ".m3u8", url);
                                        // A file shorter than 10 bytes counts as a failed save;
                                        // returning null then lets the WebView load the original
                                        // URL itself.
                                        if (file != null && file.length() >= 10) {
                                            EventBus.getDefault().post(new FileEntry(file, pageTitle));
                                            int statusCode = response.code();
                                            Charset charset = contentType.charset(StandardCharsets.UTF_8);
                                            String encoding = charset != null ? charset.displayName() : "utf-8";
                                            // The page receives the rewritten playlist from the
                                            // local file, with the server's status code and
                                            // headers; the stream stays open after
                                            // response.close() because it reads the file, not the
                                            // network body.
                                            return new WebResourceResponse(contentType.type() + "/" + contentType.subtype(), encoding, statusCode, methodDesc, hashMap, new FileInputStream(file));
                                        }
                                        return null;
                                    }


                                    // Recorded responses still return null below, so the WebView
                                    // fetches them a second time on its own.
                                    if (contentType.type().equalsIgnoreCase("video") || contentType.subtype().toLowerCase().contains("mpegurl")) {
                                        recordRequest(request);
                                    }


                                }
                                return null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closing here releases the OkHttp connection on every path, including
                            // the early returns above.
                            if (response != null) {
                                response.close();
                            }
                        }
                    }
                }


                // Reached for non-GET, non-http, static-extension requests and after any exception
                // in the re-fetch.
                return super.shouldInterceptRequest(webView, request);
            }


            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                if (!TextUtils.isEmpty(url)) {

                    // Only a toast and finishing the activity happen on the UI thread; the
                    // navigation decision below still continues.
                    if (VideoUrlMatcher.isVideoUrl(url) && blockUnsupported) {
                        getActivity().runOnUiThread(() -> showUnsupportedSite());
                    }

                    String scheme = Uri.parse(url).getScheme();
                    // Navigations to non-http(s) schemes are consumed and go nowhere.
                    if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                        return true;
                    }
                }
                // A navigation to the URL already started is loaded again explicitly through
                // loadUrl and marked as handled.
                if (currentUrl != null && currentUrl.equals(url)) {
                    view.loadUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            private void showUnsupportedSite() {
                ToastUtils.showLong("不支持此网站");
                getActivity().finish();
            }
        });
    }

    /**
     * Copies an HLS playlist line by line after trimming. Blank lines are dropped, lines starting
     * with #EXT or http are kept as they are, and every other line is resolved against the
     * playlist URL. Returns the written file, or null if any step throws; all streams, including
     * the caller's input stream, are closed in finally.
     */
    public static File saveM3u8(InputStream inputStream, String dirPath, String fileName, String url) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        FileOutputStream fileOutputStream = null;
        File file;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#EXT") || line.startsWith("http")) {
                    writer.write(line + "\n");
                } else {
                    //处理相对url
                    line = resolveUrl(line, url);
                    writer.write(line + "\n");
                }
            }

            writer.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
                if (writer != null) writer.close();
                if (fileOutputStream != null) fileOutputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static String resolveUrl(String line, String url) {
        if (!TextUtils.isEmpty(line) && !TextUtils.isEmpty(url)) {
            if (!line.matches("\\w{2,9}:.+")) {
                String baseUrl = baseUrlOf(url);
                if (line.startsWith("/")) {
                    if (baseUrl.endsWith("/")) {
                        line = baseUrl + line.replaceFirst("/", "");
                    } else {
                        line = baseUrl + line;
                    }
                } else {
                    int idx = url.lastIndexOf("/");
                    line = url.substring(0, idx + 1) + line;
                }
            }
        }
        return line;
    }

    public static String baseUrlOf(String url) {
        int i = url.indexOf("/", 10);
        if (i > 0) {
            url = url.substring(0, i + 1);
        }
        return url;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is stopped and destroyed so its loads and request threads end with the
        // fragment.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.destroy();
        }
    }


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

    /**
     * JavaScript interface registered as bridge. Its methods run on a WebView thread, so play()
     * posts the callback to the UI thread.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void play() {
            getActivity().runOnUiThread(() -> dispatchPlay());
        }

        private void dispatchPlay() {
            if (callback != null) {
                callback.play();
            }
        }
    }

    /**
     * Owner-side hooks: start() fires on each page start, onVideosChanged receives the shared
     * videoList, and play() is triggered from page script.
     */
    public interface VideoSniffCallback {
        void play();

        void start();

        void onIconChanged(Bitmap icon);

        void onTitleChanged(String title);

        void onVideosChanged(List videoList);
    }

    public static void showPlayToast() {
        ToastUtils.showShort("点击底部按钮播放");
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    /**
     * The fragment does not register with EventBus; it only posts FileEntry events to the default
     * bus.
     */
    @Override
    public boolean useEventBus() {
        return false;
    }
}
