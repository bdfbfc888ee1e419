/*
 * Shows a dialog whose WebView loads a page URL taken from the fragment arguments and, after each
 * finished page load, runs a fixed script on it every 300 ms until the script returns a usable
 * download link. The page title, with path separators replaced, becomes the file name, and the
 * link is handed to Downloader2 with a DownloadListener that reports progress and completion. The
 * one subscription field is shared by page loads, the script callback and onDestroy, so each new
 * poll replaces the last one. Create it through newInstance, because onCreateView reads both
 * values from the arguments and dismisses the dialog without them.
 */
package com.cyrovia.md5.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.md5.R;

import app.util.Downloader2;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import app.App;

import io.reactivex.disposables.Disposable;

import strings.StringLookup;

import app.util.ScreenUtils2;

public class DownLzFrag extends DialogFragment {

    public final static String TAG = StringLookup.decode("", "");
    public String url;
    /**
     * Folder that DownloadListener unpacks archives into; onCreateView makes sure it ends with a
     * fixed suffix.
     */
    public String outputDir;
    public WebView webView;
    public TextView titleView;
    /**
     * Current polling subscription. It is replaced on every finished page load and disposed once a
     * value passes ScriptCallback's length check, or when the fragment is destroyed.
     */
    public Disposable subscription;
    /**
     * Set from the page title by both the chrome client and onPageFinished; null or empty makes
     * download fall back to a timestamp name.
     */
    public String fileName;

    public static DownLzFrag newInstance(String url, String outputDir) {
        DownLzFrag fragment = new DownLzFrag();
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.decode("", ""), url);
        bundle.putString(StringLookup.decode("", ""), outputDir);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Saves into the app's external cache folder, not outputDir, under fileName or else the digits
     * of System.currentTimeMillis(). The File is also passed to the listener so it can delete the
     * archive after unpacking.
     */
    public final void download(String downloadUrl) {
        File target = new File(App.context.getExternalCacheDir(), TextUtils.isEmpty(fileName) ?
                "" + System.currentTimeMillis() : fileName);
        Downloader2.getInstance().download(downloadUrl, target.getPath(), new DownloadListener(this, target));
    }

    /**
     * JavaScript must be on for evaluateJavascript to return anything to ScriptCallback; pages are
     * requested with the desktop user agent and may mix http and https content.
     */
    public final void setupWebView() {
        webView.clearFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setUserAgentString(HttpClientManager.desktopUserAgent);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    // The title names the download in the cache folder; a path separator in it is
                    // replaced, so the file stays in that folder.
                    fileName = title.split(StringLookup.decode("", ""))[0].trim().replace(File.separatorChar, '_');
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_downlz, container, false);
        webView = view.findViewById(R.id.wv_page);
        titleView = view.findViewById(R.id.tv_output_title);

        // Without arguments the dialog closes at once, but the inflated view is still returned.
        if (getArguments() != null) {
            url = getArguments().getString(StringLookup.decode("", ""));
            outputDir = getArguments().getString(StringLookup.decode("", ""));
            if (!outputDir.endsWith(StringLookup.decode("", ""))) {
                outputDir = outputDir + StringLookup.decode("", "");
            }
            setupWebView();
            webView.loadUrl(url);
        } else {
            dismiss();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Polling is stopped before the WebView is torn down so no further script evaluation is
        // queued on it.
        Optional.ofNullable(subscription).ifPresent(Disposable::dispose);

        Optional.ofNullable(webView).ifPresent(WebView::stopLoading);

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();
    }

    public class PageClient extends WebViewClient {

        /**
         * evaluateJavascript hands back the result as a JSON value, so a missing result arrives as
         * the 4-character text null and fails the length > 5 test. Any longer value stops polling,
         * even when it then fails the prefix check and nothing is downloaded.
         */
        public class ScriptCallback implements ValueCallback<String> {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value) && value.length() > 5) {
                    if (subscription != null) {
                        subscription.dispose();
                    }
                    // A fixed substring is removed before the prefix test, so only the cleaned
                    // text reaches download.
                    String downloadValue = value.replace(StringLookup.decode("", ""), "");
                    if (downloadValue.startsWith(StringLookup.decode("", ""))) {
                        download(downloadValue);
                    }
                }
            }
        }

        /**
         * The tick count from Observable.interval is unused; each tick runs the same script again.
         */
        private void injectScript(WebView webView, Long ignore) {
            webView.evaluateJavascript(StringLookup.decode("", ""), new ScriptCallback());
        }

        @SuppressLint("CheckResult")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Refreshes fileName with the same split, trim and separator replacement as
            // onReceivedTitle, for the case where the title is already known at load end.
            String title = view.getTitle();
            if (title != null) {
                fileName = title.split(StringLookup.decode("", ""))[0].trim().replace(File.separatorChar, '_');
            }

            // Stop the polling started for an earlier page load
            if (subscription != null) {
                subscription.dispose();
            }
            // Poll the loaded page until the script yields a download link
            subscription = Observable.interval(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(ignore -> injectScript(view, ignore));
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling means a page with a certificate error is not shown, so polling finds no
            // link on it.
            sslErrorHandler.cancel();
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull WebResourceRequest request) {
            // Returning true tells the WebView the navigation is handled, so URLs with either
            // fixed prefix are never loaded and the current page stays in place; this overload
            // serves API 24 and up.
            if (request.getUrl().toString().startsWith(StringLookup.decode("", ""))
                    || request.getUrl().toString().startsWith(StringLookup.decode("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same prefix filter for the older String-based callback.
            if (url.startsWith(StringLookup.decode("", "")) || url.startsWith(StringLookup.decode("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Point size = ScreenUtils2.getRealScreenSize(App.context);
        // The dialog is as wide as the real screen and half that width tall, e.g. a 1080 px wide
        // screen gives 1080 by 540.
        getDialog().getWindow().setLayout(size.x, size.x / 2);
    }
}
