/*
 * Shows a dialog that loads a short-video share URL in an embedded web page, watches the page's
 * own network requests, and turns the first matching JSON response into an SvInfo posted on the
 * EventBus. onCreateView reads the URL and flag from the arguments, prefixes the URL with a string
 * from AliNative, starts the page through initData and arms a 15-second timer. Whichever comes
 * first, the parsed result or the timeout, posts its event and dismisses the dialog.
 * ParseWebViewClient replays the matched request through OkHttp with the page's cookie, then
 * passes the first item to parsePics or parseVideo, depending on whether it carries an image
 * array.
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
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import shared.app.core.Decryptor;
import module.app.core.ui.parse.video.event.ParseTimeoutEvent;
import app.util.HttpUtils;
import app.common.DensityUtil;
import com.pellarex.baselib.utils.WebConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import app.App;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.model.dao.entity.VideoInfo;
import com.cyrovia.md5.R;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DyFragment extends DialogFragment {
    /**
     * Holds the argument URL, then the prefixed URL built in onCreateView; the timeout event
     * reports the prefixed form.
     */
    public String url;
    /**
     * When true, parseVideo skips building the higher-resolution list even for wide videos.
     */
    public boolean skipHd;
    public AgentWeb mAgentWeb;
    public WebView webView;
    public Disposable disposable;
    /**
     * Captured in doOnSubscribe so that onDestroy can cancel a pending timeout.
     */
    public Disposable timerDisposable;
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Must be inflated before initData runs, because initData looks up the web container inside
     * it.
     */
    public View root;

    /**
     * The flag is not stored here, so getBoolean in onCreateView returns its default false and the
     * HD lookup stays enabled.
     */
    public static DyFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
        DyFragment fragment = new DyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores both values under the keys that onCreateView reads back.
     */
    public static DyFragment newInstance(String url, boolean skipHd) {
        Bundle args = new Bundle();
        args.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
        args.putBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}), skipHd);
        DyFragment fragment = new DyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void initData() {
        LinearLayout webViewRoot = root.findViewById(R.id.webLl);
        // The client is installed before go(url), so the page's first requests are already seen by
        // ParseWebViewClient; -1 fills the parent in both directions.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webViewRoot, new LinearLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setWebViewClient(new ParseWebViewClient())
                .createAgentWeb()
                .ready()
                .go(url);
        webView = mAgentWeb.getWebCreator().getWebView();
        webView.getSettings().setUserAgentString(WebConfig.USER_AGENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so normally only the parse result or the
        // timeout ends it.
        getDialog().setCanceledOnTouchOutside(false);
        root = inflater.inflate(R.layout.fragment_parse_shortv, container, false);
        if (getArguments() != null) {
            url = getArguments().getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            skipHd = getArguments().getBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // The prefix is trimmed and placed in front of the shared link before the page loads.
            url = new AliNative().getStr().trim() + url;
            // Runs only after url is final, since initData loads it straight away.
            initData();
            // After 15 seconds, post a timeout event with the url and close the dialog
            Observable.timer(15L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe((Consumer<Disposable>) disposable -> {
                        // Keeping this handle lets onDestroy stop the timer, so no stale timeout
                        // event fires after a successful parse has already closed the dialog.
                        timerDisposable = disposable;
                    }).subscribe(aLong->{
                EventBus.getDefault().post(new ParseTimeoutEvent(url));
                dismiss();
            });
        } else {
            // Without arguments there is no URL to load, so the dialog closes at once.
            dismiss();
        }
        return root;
    }

    /**
     * Intercepts the page's traffic; shouldInterceptRequest runs off the main thread, which is why
     * a blocking HTTP call is made inside it.
     */
    private class ParseWebViewClient extends WebViewClient {

        /**
         * One client per web client instance, reused for every replayed request.
         */
        public OkHttpClient client = new OkHttpClient();

        public ParseWebViewClient() {}

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            // WebResourceRequest getters need API 21; on older devices every request falls through
            // to the default handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String webUrl = request.getUrl().toString();
                // A request is replayed only if it passes three checks: the URL contains a marker,
                // the method matches, and the URL has a given prefix.
                if (webUrl.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    // The cookie is read for the exact URL so that the replay carries the same
                    // session as the page.
                    String cookie = CookieManager.getInstance().getCookie(webUrl);
                    String method = request.getMethod();
                    if (Decryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(method)
                            && webUrl.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        // Replay the matching request with the page cookie and parse the JSON response
                        Map<String, String> headerMap = request.getRequestHeaders();
                        // The page's headers are reused, with one fixed header and the cookie
                        // header added.
                        headerMap.put(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                                Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        headerMap.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), cookie);
                        Headers header = Headers.of(headerMap);
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(webUrl);
                        requestBuilder.headers(header);
                        requestBuilder.get();
                        Request realRequest = requestBuilder.build();
                        try {
                            // Runs synchronously and blocks this loader thread until the body is
                            // read.
                            String s = client.newCall(realRequest).execute().body().string();
                            SvInfo info = new SvInfo();
                            JSONObject obj = new JSONObject(s);
                            JSONArray jsonArray = obj.optJSONArray(Decryptor.decrypt(new byte[]{(byte) 50,   (byte) -104,
 (byte) 62,   (byte) -127,   (byte) 4,   (byte) -128,   (byte) 50,   (byte) -97,   (byte) 47}, new byte[]{}));
                            // Only the first item is used; a missing or empty array throws, which
                            // the catch absorbs, leaving the timer to report a timeout.
                            JSONObject itemObj = jsonArray.getJSONObject(0);
                            // The branch depends on whether the key is present, not on its length:
                            // an empty image array still counts as pictures.
                            boolean isPic = itemObj.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{})) != null;
                            info.setPic(isPic);
                            if (isPic) {
                                parsePics(info, itemObj);
                            } else {
                                parseVideo(info, itemObj);
                            }
                            // Posting and dismissing happen only when parsing finishes without an
                            // exception.
                            EventBus.getDefault().post(info);
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The page always gets its own default response, so the replay is a second, separate
            // fetch.
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Returning true blocks navigation, so only URLs starting with the given prefix may load
         * in the page.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Point point = DensityUtil.getScreenSize(App.context);
        getDialog().getWindow().setLayout(point.x, point.y / 2);
    }

    /**
     * For each entry, takes the last URL of its media array; entries without one are skipped. If
     * the top array is missing, nothing is set, not even the title or the music.
     */
    public final void parsePics(SvInfo info, JSONObject obj) {
        JSONArray picArr = obj.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        ArrayList<String> picList = new ArrayList<>();
        if (picArr != null) {
            for (int i = 0; i < picArr.length(); i++) {
                JSONObject pic = picArr.optJSONObject(i);
                JSONArray medias = pic.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                if (medias != null && medias.length() > 0) {
                    picList.add(medias.optString(medias.length() - 1));
                }
            }
            info.setPicList(picList);
            String title = obj.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // Falls back to a field of a nested share object; if that object is missing, the
            // exception is caught and the title stays empty.
            if (TextUtils.isEmpty(title)) {
                try {
                    JSONObject shareInfo = obj.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    title = shareInfo.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            info.setTitle(title);
            // Only the first URL of the nested music array is kept.
            JSONObject e = obj.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            JSONArray musics = e.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            if (musics != null && musics.length() > 0) {
                info.setMusicUrl(musics.optString(0));
            }
        }
    }

    /**
     * Sets the title, the cover and the playable URL from the item; JSON errors propagate to the
     * caller, so nothing is posted.
     */
    public final void parseVideo(SvInfo info, JSONObject obj) throws JSONException {

        String title = obj.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(title)) {
            try {
                JSONObject shareInfo = obj.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                title = shareInfo.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject video = obj.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // Width defaults to 720 when absent, so the HD branch runs only for a reported width of at
        // least 1080.
        int w = video.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), 720);
        // The first play address has one substring replaced before resolveUrl follows it.
        String dJoint = video.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{})).getString(0)
                .replace(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        String direct = HttpUtils.resolveUrl(dJoint);
        if (TextUtils.equals(direct, dJoint)) {
            direct = dJoint;
        }
        String cover = video.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{})).getString(0);
        info.setCover(cover);
        info.setTitle(title);
        info.setVideoUrl(direct);
        // Builds quality options: the resolved template URL goes first only if resolving changed
        // it, then the template with a substitution, then the direct URL. That gives three entries
        // when resolving changes the URL, otherwise two.
        if (w >= 1080 && !skipHd) {
            ArrayList<VideoInfo> vList = new ArrayList<VideoInfo>();
            String vid = video.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // The video id is formatted into a URL template.
            String v = String.format(Decryptor.decrypt(new byte[]{}, new byte[]{}), vid);
            String newUrl = HttpUtils.resolveUrl(v);
            if (!TextUtils.equals(v, newUrl)) {
                vList.add(0, new VideoInfo(Decryptor.decrypt(new byte[]{}, new byte[]{}), newUrl));
            }
            // The primary URL is replaced even when resolving returned v unchanged.
            info.setVideoUrl(newUrl);
            String url = v.replace(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            vList.add(new VideoInfo(Decryptor.decrypt(new byte[]{}, new byte[]{}), url));
            vList.add(new VideoInfo(Decryptor.decrypt(new byte[]{}, new byte[]{}), direct));
            info.setvList(vList);
        }
        // Reached only after every field above is set without an exception.
        info.setStatusCode(0);
    }
}
