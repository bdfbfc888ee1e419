/*
 * Shows a half-screen dialog whose web view loads the passed url with a fixed prefix, inspects the
 * page's resource requests and turns what it finds into an SvInfo posted on the EventBus.
 * KsWebViewClient hands each request url to handleUrl, which either records a video url or starts
 * a repeating poll, and both paths evaluate scripts in the page. InJavaScriptLocalObj.showSource,
 * exposed to the page through the JavaScript interface, parses the HTML it receives with XPath and
 * dismisses the dialog. The fields sniffing and videoUrl carry state from handleUrl to showSource.
 * A 15-second timer posts ParseTimeoutEvent instead, and onDestroy disposes both subscriptions and
 * releases the web view.
 */
package com.cyrovia.md5.app.parse.shortvideo.plat;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import shared.app.core.Decryptor;
import module.app.core.ui.parse.video.event.ParseTimeoutEvent;
import util.LogUtil;
import app.common.DensityUtil;
import com.pellarex.baselib.utils.WebConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import us.codecraft.xsoup.Xsoup;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import app.App;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class KsFragment extends DialogFragment {

    /**
     * Tag for the log line written by handleUrl.
     */
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Stores the url under a key that onCreateView reads back with the same decrypt call; a
     * fragment created without arguments dismisses itself there.
     */
    public static KsFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
        KsFragment f = new KsFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Subscription of the repeating poll started by handleUrl; showSource disposes it once it has
     * at least two picture entries, and onDestroy disposes it otherwise.
     */
    public Disposable sniffDisposable;
    public WebView webView;
    /**
     * True while the picture poll is running; it stops handleUrl from starting a second poll, and
     * handleUrl sets it back to false on a video request, which sends the next showSource call
     * into its video branch.
     */
    public boolean sniffing;
    public String url;
    /**
     * Last request url that matched the video marker in handleUrl, copied into SvInfo by the video
     * branch of showSource.
     */
    public String videoUrl;
    public AgentWeb mAgentWeb;
    /**
     * Held so onDestroy can cancel the timer and it cannot post or dismiss after the dialog is
     * gone.
     */
    public Disposable timeoutDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.fragment_parse_shortv, container, false);

        LinearLayout webLl = view.findViewById(R.id.webLl);

        if (getArguments() != null) {
            url = getArguments().getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // The trimmed string from AliNative is put in front of the argument, so the page
            // loaded and the url in ParseTimeoutEvent are both the combined value.
            url = new AliNative().getStr().trim() + url;
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webLl, new LinearLayout.LayoutParams(-1, -1))
                    .closeIndicator()
                    .setWebViewClient(new KsWebViewClient())
                    .createAgentWeb()
                    .ready()
                    .go(url);

            // Taken from AgentWeb so the JavaScript interface and user agent go on the same view
            // that handleUrl later evaluates scripts in.
            webView = mAgentWeb.getWebCreator().getWebView();
            webView.addJavascriptInterface(new InJavaScriptLocalObj(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            webView.getSettings().setUserAgentString(WebConfig.USER_AGENT);

            // Give up after the timeout and pass the url on
            Observable.timer(15000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> timeoutDisposable = disposable)
                    .subscribe(aLong -> {
                        EventBus.getDefault().post(new ParseTimeoutEvent(url));
                        dismiss();
                    });
        } else {
            // Without arguments nothing loads and the dialog closes at once, though the inflated
            // view is still returned.
            dismiss();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are disposed before the web view is stopped and destroyed, so no
        // later tick or timeout evaluates a script on it.
        if (sniffDisposable != null) sniffDisposable.dispose();
        if (timeoutDisposable != null) timeoutDisposable.dispose();
        if (webView != null) webView.stopLoading();
        if (mAgentWeb != null) mAgentWeb.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is the full screen and height half of it: a 1080 by 2340 screen gives a 1080 by
        // 1170 window.
        Point size = DensityUtil.getScreenSize(App.context);

        getDialog().getWindow().setLayout(size.x, size.y / 2);
    }

    /**
     * Methods marked JavascriptInterface are called on a web view background thread, not the main
     * thread.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // Picture branch: tries two XPath expressions, and with fewer than two matches it does
            // nothing, so the poll calls again 400 ms later.
            if (sniffing) {
                List<String> picList = Xsoup.select(html, Decryptor.decrypt(new byte[]{}, new byte[]{})).list();
                if (picList == null || picList.size() == 0) {
                    picList = Xsoup.select(html, Decryptor.decrypt(new byte[]{}, new byte[]{})).list();
                }
                if (picList != null && picList.size() >= 2) {
                    if (sniffDisposable != null) sniffDisposable.dispose();
                    ArrayList<String> strings = new ArrayList<>();
                    for (String s : picList) {
                        // Entries with the first prefix get a string added in front, entries with
                        // the second are kept as they are and any other entry is dropped, so
                        // strings can be shorter than picList.
                        if (s.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                            strings.add(Decryptor.decrypt(new byte[]{}, new byte[]{}) + s);
                        } else if (s.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                            strings.add(s);
                        }
                    }
                    String videoTitle = Xsoup.select(html, Decryptor.decrypt(new byte[]{}, new byte[]{})).get();
                    String musicUrl = Xsoup.select(html, Decryptor.decrypt(new byte[]{}, new byte[]{})).get();
                    // A null music url stays null; one with the marker prefix gets the same kind
                    // of leading string as the pictures.
                    if (musicUrl != null && musicUrl.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        musicUrl = Decryptor.decrypt(new byte[]{}, new byte[]{}) + musicUrl;
                    }
                    SvInfo svInfo = new SvInfo();
                    svInfo.setStatusCode(0);
                    svInfo.setTitle(videoTitle);
                    svInfo.setPic(true);
                    svInfo.setPicList(strings);
                    svInfo.setMusicUrl(musicUrl);
                    // Dismisses before posting, in both branches.
                    dismiss();
                    EventBus.getDefault().post(svInfo);
                }
            } else {
                // Video branch: the title falls back to a second expression when the first gives
                // null or empty, and videoUrl is whatever handleUrl last stored.
                String videoTitle = Xsoup.select(html, Decryptor.decrypt(new byte[]{}, new byte[]{})).get();
                if (TextUtils.isEmpty(videoTitle)) {
                    videoTitle = Xsoup.select(html, Decryptor.decrypt(new byte[]{}, new byte[]{})).get();
                }
                String videoCover = Xsoup.select(html, Decryptor.decrypt(new byte[]{}, new byte[]{})).get();

                SvInfo svInfo = new SvInfo();
                svInfo.setStatusCode(0);
                svInfo.setTitle(videoTitle);
                svInfo.setCover(videoCover);
                svInfo.setVideoUrl(videoUrl);
                dismiss();
                EventBus.getDefault().post(svInfo);
            }
        }
    }

    /**
     * Watches the requested urls for the video stream or picture resources.
     */
    public final void handleUrl(String url) {
        // Called from shouldInterceptRequest on a web view background thread, which is why the
        // script below is posted to the UI thread.
        LogUtil.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + url + Decryptor.decrypt(new byte[]{}, new byte[]{}));
        if (url.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
            sniffing = false;
            videoUrl = url;
            getActivity().runOnUiThread(() -> webView.evaluateJavascript(Decryptor.decrypt(new byte[]{}, new byte[]{}), value -> {
            }));
        }
        // Picture markers start the poll only when none is running: the first tick comes after 200
        // ms, then every 400 ms (200, 600, 1000 ms).
        if ((url.contains(Decryptor.decrypt(new byte[]{}, new byte[]{})) || url.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) && !sniffing) {
            sniffing = true;
            Observable.interval(200, 400, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> sniffDisposable = disposable)
                    .subscribe(aLong -> webView.evaluateJavascript(Decryptor.decrypt(new byte[]{}, new byte[]{}), value -> {
                    }));
        }

    }

    private class KsWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Below API 21 requests are not inspected; either way the default response is
            // returned, so loading goes on unchanged.
            if (Build.VERSION.SDK_INT >= 21) {
                String url = request.getUrl().toString();
                handleUrl(url);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only navigations starting with the decrypted prefix get default handling; every
            // other one returns true and is not loaded.
            if (request.getUrl().toString().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            return true;
        }
    }


}
