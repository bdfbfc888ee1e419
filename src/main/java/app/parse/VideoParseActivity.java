/*
 * Loads a page in a WebView and sniffs the media URL it fetches, so the user can play that media
 * directly. Every resource request goes through sniffMediaRequest, which stores byte-range or m3u8
 * requests in parsedUrl. onPageStarted clears parsedUrl, and the first hit on each page injects
 * bannerScript plus playScript. The script lays a clickable overlay over the page's first video
 * element, and a tap calls back into JsBridge.play. parseCurrentPage, reached from the overlay or
 * the menu, opens ParseDialogHelper for URLs that VideoUrlMatcher accepts, and otherwise plays
 * parsedUrl.
 */
package app.parse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.App;
import app.common.ToastUtils;
import org.greenrobot.eventbus.Subscribe;
import app.model.ListResult;
import app.parse2.ParseDialogHelper;
import app.player.util.VideoUrlMatcher;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.util.Utils;

import router.FileOpener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

public class VideoParseActivity extends BaseActivity {

    public String pageTitle;                    // 页面标题
    public String pageUrl;                      // 页面地址

    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Defines o(e,t), which hides element e and inserts a black block of the same size in front of
     * it, holding an image and the centred text t; a tap on the block calls bridge.play(). It also
     * defines i(), which removes sibling img elements of the block other than its own image.
     */
    public String bannerScript = "function o(e,t){var n,o=e.offsetWidth,r=e.offsetHeight;c=e.parentNode,e.style.display=\"none\",h=document.createElement(\"div\"),h.id=\"QCAST_BANNER\",h.style.cssText=\"position:relative;top:0px;left:0px;z-index:1002;width:\"+o+\"px;height:\"+r+\"px;margin-left:auto;margin-right:auto;background:rgba(0,0,0,1);border:none\",n=document.createElement(\"img\"),n.style.cssText=\"position:absolute;width:100%;height:100%;top:0px;left:0px;outline:none;;border:none;-webkit-border:0;\",n.src=\"http://ww1.sinaimg.cn/large/006OgrYYgy1fhrqni43rwj30k00b9wfq.jpg\",n.setAttribute(\"id\",\"QCAST_BANNER_IMG\"),n.onerror=function(){var e=document.getElementById(\"QCAST_BANNER_IMG\");e.style.display=\"none\"},h.appendChild(n),n=document.createElement(\"div\"),n.style.cssText=\"position:absolute;width:100%;height:10%;top:50%;text-align:center;color:white;font-size:\"+0.03889*c.offsetWidth+\"px;z-index:1003\",n.innerText=t,h.appendChild(n),h.onclick=function(){bridge.play()};c.insertBefore(h,e),i(h);var a=o/717,l=document.getElementById(\"QCAST_BANNER_IMG\"),d=l.style.height.split(\"%\")[0];if(d=parseFloat(d),d*r/100>405*a){var s=(r-405*a)/2+\"px\";l.style.cssText=l.style.cssText+\"height:\"+450*a+\"px;-webkit-transform: translateY(\"+s+\");-moz-transform: translateY(\"+s+\");-ms-transform: translateY(\"+s+\");-o-transform: translateY(\"+s+\");transform: translateY(\"+s+\")\"}}function i(){var e=document.getElementById(\"QCAST_BANNER\"),t=e.parentNode.getElementsByTagName(\"img\");if(t&&t.length>0){for(var n=0;n<t.length;n++){\"QCAST_BANNER_IMG\"!=t[n].getAttribute(\"id\")&&e.parentNode.removeChild(t[n])}}};";
    /**
     * Calls o, which exists only once bannerScript has run, so the two are always evaluated
     * together as one string.
     */
    public String playScript = " o(document.getElementsByTagName(\"video\")[0],\"点击右上角播放\");";
    /**
     * An empty value means nothing has been sniffed on the current page; sniffMediaRequest uses
     * that to spot the first hit.
     */
    public String parsedUrl = "";

    @Override
    public int getLayoutId() {
        return 2131492930;
    }

    @Override
    public void getIntent(Intent intent) {
        // With no intent both fields stay null, and initData then finishes the activity.
        if (intent == null) return;
        pageTitle = intent.getStringExtra("title");
        pageUrl = intent.getStringExtra("url");
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findViewById(2131297136);
        webView = (WebView) findViewById(2131297600);

        // The name "bridge" must match the bridge.play() call in bannerScript's overlay click
        // handler.
        webView.addJavascriptInterface(new JsBridge(), "bridge");
        webView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides only once loading reports 100, and it shows again on any lower
                // value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title comes from the current history entry, which also strips the fixed
                // pattern in updateTitleFromHistory.
                VideoParseActivity.this.updateTitleFromHistory();
            }
        });

        /**
         * 设置是否打开链接的监听
         */
        webView.setWebViewClient(new WebViewClient() {
            // URL of the last page that started loading; shouldOverrideUrlLoading compares against
            // it.
            private String startedUrl;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("JV", "onPageFinished() called with: " + "view = [" + view + "], url = [" + url + "]");
                // On finished pages whose host matches this fixed pattern the overlay is injected
                // straight away, without waiting for a sniffed URL.
                if (url.matches("(?i)https?://\\S{1,9}\\.(qq|1905).com\\S+")) {
                    view.evaluateJavascript(bannerScript + playScript, this::handleScriptResult);
                }
            }

            private void handleScriptResult(String result) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                startedUrl = url;
                // Clearing parsedUrl per page makes the next sniffed request count as a first hit,
                // so the overlay is injected again on the new page.
                setParsedUrl(VideoParseActivity.this, "");
                super.onPageStarted(view, url, favicon);
            }

            // 拦截资源请求，嗅探视频地址
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every request is inspected, but the base response is returned, so loading itself
                // is unchanged. WebView calls this off the UI thread.
                interceptRequest(VideoParseActivity.this, request);
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    final String sc = uri.getScheme();
                    // Links with a scheme other than http or https are consumed here and not
                    // loaded.
                    if (!sc.equalsIgnoreCase("http") && !sc.equalsIgnoreCase("https"))
                        return true;
                }
                // A navigation to the URL that just started loading is reloaded explicitly in this
                // WebView and marked as handled.
                if (startedUrl != null && startedUrl.equals(url)) {
                    view.loadUrl(url);
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, request);
            }

        });

    }

    @Override
    public void initData() {
        // Without a URL the activity finishes and the first-run hint is skipped.
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
            return;
        } else {
            webView.loadUrl(pageUrl);
        }
        showFirstRunHint();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558403, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Menu items either show the usage dialog or parse the page; the method always reports the
        // event as handled.
        if (item.getItemId() == 2131296339) {
            showUsageDialog();
        } else if (item.getItemId() == 2131296351) {
            parseCurrentPage();
        }
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loading stops before destroy, once the base teardown has run.
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView history first and refreshes the title; the activity
        // closes only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
            updateTitleFromHistory();
        } else
            super.onBackPressed();
    }

    public final void updateTitleFromHistory() {
        final WebBackForwardList history = webView.copyBackForwardList();
        WebHistoryItem item = history.getCurrentItem();
        if (item != null) {
            pageTitle = item.getTitle();
            if (pageTitle != null) {
                // Removes matches of a fixed pattern, with an optional leading hyphen, from the
                // title later passed to the player.
                pageTitle = pageTitle.replaceAll("-?亿巴(影视)?", "");
            }
        }
    }

    public final void sniffMediaRequest(WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The "http" prefix also admits https; other schemes, such as data: requests, are ignored.
        if (!url.startsWith("http")) return;
        final String range = request.getRequestHeaders().get("Range");
        // A request counts as media when it carries a Range header or Utils.isM3u8 accepts its
        // URL.
        if (!TextUtils.isEmpty(range) || Utils.isM3u8(url)) {
            // m3u8 地址可能嵌在查询参数里
            if (Utils.isM3u8(url) && url.indexOf("?") > 0) {
                final String substring = url.substring(url.indexOf("?"));
                final Pattern p = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
                final Matcher m = p.matcher(substring);
                if (m.find()) {
                    final String lt = m.group();
                    if (Utils.isM3u8(lt)) {
                        url = lt;
                    }
                }
            }

            // firstHit is read before the overwrite: later hits on the same page just replace
            // parsedUrl, so the last match wins, without injecting again.
            final boolean firstHit = TextUtils.isEmpty(this.parsedUrl);
            this.parsedUrl = url;
            if (firstHit) {
                // This runs on the request thread, so scheduleScriptInjection moves the injection
                // onto the UI thread.
                scheduleScriptInjection();
            }
        }
    }

    private static void interceptRequest(VideoParseActivity videoParseActivity, WebResourceRequest request) {
        videoParseActivity.sniffMediaRequest(request);
    }

    private static String setParsedUrl(VideoParseActivity argument, String newUrl) {
        argument.parsedUrl = newUrl;
        return newUrl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlaySelect(final ListResult result) {
        if (result.items != null && result.items.size() > 0) {
            if (result.items.size() >= 1) {
                // Only the first item is played, titled with the current pageTitle.
                String url = (String) result.items.get(0);
                FileOpener.playUrl(this, pageTitle, url);
            }
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    public final void showFirstRunHint() {
        //判断是否是第一次打开
        final SharedPreferences config = getPreferences(Activity.MODE_PRIVATE);
        // The flag defaults to true and is committed as false before the dialog shows, so the hint
        // appears once for this activity's preferences.
        final boolean isfirst = config.getBoolean("isFirst", true);
        if (isfirst) {
            config.edit().putBoolean("isFirst", false).commit();
            showUsageDialog();
        }

    }

    public final void showUsageDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("使用说明")
                .setMessage("进入待看视频页面，点击右上角'解析观看'")
                .setPositiveButton("知道了", null)
                .show();
        // The dialog can be closed only with its button, not by tapping outside.
        dialog.setCanceledOnTouchOutside(false);
    }

    public final void scheduleScriptInjection() {
        runOnUiThread(VideoParseActivity.this::injectBannerScript);
    }

    private void injectBannerScript() {
        // The script result is ignored; the toast tells the user to tap at the top right to play.
        webView.evaluateJavascript(this.bannerScript + this.playScript, s -> onScriptResult(s));
        ToastUtils.show(App.context, "点击右上角播放");
    }

    public static void onScriptResult(String url) {

    }

    public final class JsBridge {

        /**
         * WebView runs JavaScript-interface methods off the UI thread, so play posts to it;
         * parseCurrentPage reads webView.getUrl, which needs the UI thread.
         */
        @JavascriptInterface
        public void play() {
            runOnUiThread(this::triggerParse);
        }

        private void triggerParse() {
            requestParse(VideoParseActivity.this);
        }

    }

    private static void requestParse(VideoParseActivity parseActivity) {
        parseActivity.parseCurrentPage();
    }

    /**
     * URLs accepted by VideoUrlMatcher go to the parse-choice dialog instead of the sniffed URL;
     * otherwise the sniffed URL plays, or a failure toast shows when none was found.
     */
    public final void parseCurrentPage() {
        // Reads the URL the WebView is showing now, which can differ from the pageUrl the activity
        // started with.
        final String webUrl = webView.getUrl();
        if (VideoUrlMatcher.isVideoUrl(webUrl)) {
            ParseDialogHelper helper = new ParseDialogHelper();
            helper.showParseChoice(webUrl, getSupportFragmentManager());
            return;
        }
        if (TextUtils.isEmpty(this.parsedUrl)) {
            ToastUtils.showShort("解析失败");
        } else {
            FileOpener.playUrl(this, this.pageTitle, this.parsedUrl);
        }
    }
}
