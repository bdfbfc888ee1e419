package com.cyrovia.md5.app;

import com.cyrovia.md5.R;

import io.reactivex.disposables.Disposable;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import r5.StringDecoder;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.pellarex.baselib.base.BaseMvpActivity;

import java.util.Set;

import mvp.BasePresenter;

import us.codecraft.xsoup.Xsoup;

import app.util.AppConfig;
import app.util.ConfigStore;
import com.pellarex.baselib.base.LoadingDialog;
import util.LogUtil;
import app.common.ToastUtils;

public class PageWebActivity extends BaseMvpActivity {
    public static final String logTag = StringDecoder.decode("", "");
    public boolean resumeFlag = false;
    public boolean loadPending;

    public AgentWeb agentWeb;
    public WebViewClient webViewClient = new PageWebViewClient(this);
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };
    public WebView webView;
    public AlertDialog dialog;
    public Disposable disposable;
    public LoadingDialog progressDialog;

    public String savedUrl;

    public String pageUrl;

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initView() {
        LinearLayout webFrame = (LinearLayout) findViewById(R.id.web_frame);

        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webFrame, new LinearLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready().go(AppConfig.startPageUrl);

        webView = agentWeb.getWebCreator().getWebView();
        final WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageJsBridge(), StringDecoder.decode("", ""));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        initTitle(StringDecoder.decode("", ""));
    }

    @Override
    public void onPause() {
        String url = webView.getUrl();
        if (!TextUtils.isEmpty(url)
                && url.contains(StringDecoder.decode("", ""))) {
            Set<String> params = Uri.parse(url).getQueryParameterNames();
            if (params.contains(StringDecoder.decode("", ""))) {
                savedUrl = url;
                resumeFlag = true;
                LogUtil.d(logTag, StringDecoder.decode("", "") + savedUrl
                        + StringDecoder.decode("", "") + pageUrl);
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, StringDecoder.decode("", ""));
        if (resumeFlag) {
            resumeFlag = false;

            showExitDialog();
        }
    }

    public final void showExitDialog() {
        dialog = new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reloadPage(dialog, which);
                    }
                })
                .setNegativeButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ignoreDialog(dialog, which);
                    }
                })
                .setNeutralButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitPage(dialog, which);
                    }
                })
                .show();
    }

    private void reloadPage(DialogInterface dialog, int which) {
        String fmt = ConfigStore.getConfigStringOrDefault(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        webView.loadUrl(String.format(fmt, pageUrl));
        loadPending = true;
        progressDialog = LoadingDialog.showLoading(this, StringDecoder.decode("", ""));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void ignoreDialog(DialogInterface dialog, int which) {
    }

    private void exitPage(DialogInterface dialog, int which) {
        this.finish();
    }

    @Override
    public void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        LoadingDialog.dismissLoading();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_page_web;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public final class PageJsBridge {
        @JavascriptInterface
        public void showSource(String pageHtml) {
            String escaped = Xsoup.select(pageHtml, StringDecoder.decode("", "")).get();

            if (TextUtils.isEmpty(escaped)) {
                return;
            }

            // The WebView calls the bridge on its own thread; dialogs and toasts are shown on the
            // UI thread.
            if (escaped.contains(StringDecoder.decode("", ""))) {
                runOnUiThread(() -> {
                    LoadingDialog.dismissLoading();
                    new AlertDialog.Builder(PageWebActivity.this)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(StringDecoder.decode("", ""))
                            .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    closeActivity(dialog, which);
                                }
                            })
                            .show();
                });
                if (disposable != null) {
                    disposable.dispose();
                }
                return;
            }

            String value = Xsoup.select(pageHtml, StringDecoder.decode("", "")).get();
            LogUtil.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + value);
            if (TextUtils.isEmpty(value)) return;
            runOnUiThread(LoadingDialog::dismissLoading);
            value = value.replace(StringDecoder.decode("", ""), "").trim();
            if (value.length() <= 5 || disposable == null) {
                runOnUiThread(() -> ToastUtils.showShort(StringDecoder.decode("", "")));
                return;
            }

            disposable.dispose();

            final Intent result = new Intent();
            result.putExtra(StringDecoder.decode("", ""), value);
            setResult(RESULT_OK, result);
            finish();
        }

        private void closeActivity(DialogInterface dialog, int which) {
            PageWebActivity.this.finish();
        }
    }


}
