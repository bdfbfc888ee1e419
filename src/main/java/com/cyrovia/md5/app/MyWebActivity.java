package com.cyrovia.md5.app;

import com.cyrovia.md5.R;

import io.reactivex.disposables.Disposable;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import r5.StringDecoder;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.pellarex.baselib.base.FJ;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lifecycle.RxLifecycleUtils;

import router.FileOpener;

import app.util.FileHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyWebActivity extends FJ {
    public String pageUrl;
    public String hostName;
    public String pageTitle;
    public AgentWeb agentWeb;
    public ProgressBar progressBar;
    public WebView webView;
    public Disposable disposable;
    public AlertDialog confirmDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void handleIntent(Intent intent) {
        pageUrl = intent.getStringExtra(StringDecoder.decode("", ""));
        hostName = Uri.parse(pageUrl).getHost();
        String separator = StringDecoder.decode("", "");
        if (!TextUtils.isEmpty(hostName) && hostName.indexOf(separator) != hostName.lastIndexOf(separator)) {
            // Keep only the part of the host after the first separator, unless only one is left
            hostName = hostName.substring(hostName.indexOf(separator) + 1);
        }
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        FrameLayout webFrame = (FrameLayout) findViewById(R.id.web_frame);

        agentWeb = AgentWeb.with(this).setAgentWebParent(webFrame,
                        new LinearLayout.LayoutParams(-1, -1)).closeIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        progressBar.setProgress(newProgress);
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        if (!TextUtils.isEmpty(title)) {
                            pageTitle = title;
                        }
                    }
                }).setWebViewClient(new MyWebViewClient(MyWebActivity.this))
                .createAgentWeb().ready().go(pageUrl);

        webView = agentWeb.getWebCreator().getWebView();
        webView.addJavascriptInterface(new MyJsBridge(), StringDecoder.decode("", ""));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onBackPressed() {
        WebView webView = this.agentWeb.getWebCreator().getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            agentWeb.getJsAccessEntrace().callJs(StringDecoder.decode("", ""));
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setData(Uri.parse(pageUrl));
            return true;
        } else if (id == R.id.action_page_down) {
            webView.scrollBy(0, 500);
        }
        return super.onOptionsItemSelected(item);
    }


    public final class MyJsBridge {
        @JavascriptInterface
        public void showSource(String inHtml) {
            String bookTxt = inHtml;
            File destDir = getExternalCacheDir();
            File txtFile = new File(destDir, StringDecoder.decode("", ""));
            FileHelper.writeStringToFile(bookTxt, txtFile);

        }
    }

    public final void showConfirmDialog(final String url) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildConfirmDialog(url);
            }
        });
    }

    private void buildConfirmDialog(final String url) {
        confirmDialog = new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", ""))
                .setMessage("" + pageTitle)
                .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmAction(url, dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void confirmAction(String url, DialogInterface dialog, int which) {
        FileOpener.open(this, pageTitle, url);
    }


    public static class MyWebViewClient extends WebViewClient {
        private static final String logTag = "MyWebViewClient";
        private final MyWebActivity activity;

        public MyWebViewClient(MyWebActivity activity) {
            this.activity = activity;
        }

        private void storeDisposable(Disposable disposable) {
            this.activity.disposable = disposable;
        }

        private boolean isPageHost(Uri uri) {
            String host = uri.getHost();
            String base = activity.hostName;
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(base)) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            base = base.toLowerCase(Locale.ROOT);
            return host.equals(base) || host.endsWith("." + base);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            if (activity.disposable == null) {
                final WebView wv = webView;
                Observable.interval(200L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(activity))
                        .doOnSubscribe(disposable -> {
                            storeDisposable(disposable);
                        })
                        .subscribe(aLong -> {
                            wv.evaluateJavascript(StringDecoder.decode("", ""), null);
                        });
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String reqUrl = request.getUrl().toString();
            Log.w(logTag, StringDecoder.decode("", "") + reqUrl);
            // Only URLs on the page's host or matching the allowed patterns may load
            if (isPageHost(request.getUrl()) || reqUrl.contains(StringDecoder.decode("", ""))
                    || reqUrl.contains(StringDecoder.decode("", ""))) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String method = request.getMethod();
            String url = request.getUrl().toString();

            if (url.contains(StringDecoder.decode("", ""))) {
                return new WebResourceResponse(StringDecoder.decode("", ""), StringDecoder.decode("", ""), null);
            }

            if (url.contains(StringDecoder.decode("", ""))) {
                return new WebResourceResponse(StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        404, StringDecoder.decode("", ""), null, null);
            }

            if (url.contains(StringDecoder.decode("", ""))) {
                activity.showConfirmDialog(url);

            }
            Log.w(logTag, StringDecoder.decode("", "") + url);
            return super.shouldInterceptRequest(view, request);
        }
    }

}
