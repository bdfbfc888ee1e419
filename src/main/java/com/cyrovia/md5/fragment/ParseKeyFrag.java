/*
 * Shows a dialog with an AgentWeb browser that loads a URL taken from the arguments, using the
 * desktop user agent and JavaScript, and exposes JsBridge to the page. After the first finished
 * page load, a fixed URL is loaded into the WebView every 300 ms, and the page returns markup to
 * JsBridge.showSource. That method reads values from the markup by XPath through Xsoup, posts a
 * ToggleInfo on EventBus, stops polling and closes the dialog. If nothing arrives within 50 ticks,
 * a toast is shown and the dialog closes. The subscription field is shared by the page client, the
 * bridge and the lifecycle methods.
 */
package com.cyrovia.md5.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.md5.R;

import us.codecraft.xsoup.Xsoup;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import app.model.ToggleInfo;

import app.App;

import io.reactivex.disposables.Disposable;

import strings.StringLookup;

import app.util.ScreenUtils2;
import app.common.ToastUtils;

public class ParseKeyFrag extends DialogFragment {

    public final static String TAG = StringLookup.decode("", "");

    public String url;
    public WebView webView;
    public AgentWeb agentWeb;
    public Disposable subscription;

    private void onCloseClicked(View view) {
        dismiss();
    }

    public static ParseKeyFrag newInstance(String url) {
        ParseKeyFrag fragment = new ParseKeyFrag();
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.decode("", ""), url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class KeyPageClient extends WebViewClient {

        private void saveSubscription(Disposable subscription) {
            ParseKeyFrag.this.subscription = subscription;
        }

        @SuppressLint("CheckResult")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Polling starts only while no subscription exists, so later page loads reuse the
            // running poll. doOnSubscribe stores the disposable through saveSubscription, and the
            // bridge and lifecycle methods later dispose of it.
            if (subscription == null) {
                Observable.interval(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::saveSubscription)
                        .subscribe(check -> checkProgress(view, check), this::logError);
            }
        }

        public void logError(Throwable throwable) {
            throwable.printStackTrace();
        }

        // Gives up after 50 polls, otherwise asks the page to report its content
        private void checkProgress(WebView webView, Long check) {
            Log.w(StringLookup.decode("", ""), StringLookup.decode("", "") + check);

            // Ticks count from 0 and arrive every 300 ms, so tick 50 comes about 15.3 seconds
            // after polling began.
            if (check >= 50 && subscription != null) {
                subscription.dispose();
                ToastUtils.showLong(StringLookup.decode("", ""));
                dismiss();

            } else {
                // Runs on the main thread because of observeOn; each tick asks the page again,
                // since the bridge only reacts once its values are present.
                webView.loadUrl(StringLookup.decode("", ""));
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_parse_key, container, false);
        LinearLayout llContent = view.findViewById(R.id.ll_content);

        if (getArguments() != null) {
            url = getArguments().getString(StringLookup.decode("", ""));
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(llContent, new LinearLayout.LayoutParams(-1, -1))
                    .closeIndicator()
                    .setWebViewClient(new KeyPageClient())
                    .createAgentWeb()
                    .ready()
                    .go(url);
            webView = agentWeb.getWebCreator().getWebView();
            webView.getSettings().setUserAgentString(HttpClientManager.desktopUserAgent);
            webView.getSettings().setJavaScriptEnabled(true);
            // Page script reaches JsBridge under this fixed name.
            webView.addJavascriptInterface(new JsBridge(), StringLookup.decode("", ""));

            View btnClose = view.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(this::onCloseClicked);

        } else {
            dismiss();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Covers a subscription still running here; onDestroyView normally has disposed and
        // cleared it already. AgentWeb then releases its WebView.
        Optional.ofNullable(subscription).ifPresent(Disposable::dispose);

        Optional.ofNullable(agentWeb).ifPresent(AgentWeb::destroy);
    }

    public final class JsBridge {

        @JavascriptInterface
        public void showSource(String msg) {
            String status = Xsoup.select(msg, StringLookup.decode("", "")).get();
            ToggleInfo info = new ToggleInfo();

            if (!TextUtils.isEmpty(status)) {
                // When the status holds the fixed marker, a ToggleInfo with default fields is
                // posted and the dialog closes.
                if (status.contains(StringLookup.decode("", ""))) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(info);
                    subscription.dispose();
                    dismiss();

                } else {
                    String result = Xsoup.select(msg, StringLookup.decode("", "")).get();

                    if (!TextUtils.isEmpty(result)) {
                        result = result.replace(StringLookup.decode("", ""), "").trim();
                    }

                    // After a fixed substring is removed and the rest trimmed, a result is
                    // accepted only above 10 characters: 11 characters are posted as the label
                    // with enabled set, while 10 or fewer leave polling running.
                    if (result != null && result.length() > 10 && subscription != null) {
                        info.enabled = true;
                        info.label = result;
                        subscription.dispose();
                        org.greenrobot.eventbus.EventBus.getDefault().post(info);
                        dismiss();
                    }
                }
            }
        }
    }

    /**
     * Clearing the field lets KeyPageClient start a fresh poll if a new view later finishes
     * loading a page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Point size = ScreenUtils2.getRealScreenSize(App.context);
        // Full real screen width and half its height, e.g. a 1080 by 2340 screen gives 1080 by
        // 1170.
        getDialog().getWindow().setLayout(size.x, size.y / 2);
    }
}
