/*
 * Loads a page in an AgentWeb WebView inside a bottom sheet and collects media URLs from it in
 * three ways. The first re-fetches intercepted GET requests and checks their content type. The
 * other two run over page HTML passed to SourceBridge.showSource: XPath selections, then a regex.
 * Every find goes into parsedItems, deduplicated through VideoItem equality, and refreshList
 * rebuilds the adapter list on the UI thread. After each page finish, pageTimer re-runs a script
 * every 1.5 s until a source is found. A one-shot 16 s timer hides the loading view. Tapping an
 * item posts a VideoInfo on EventBus, and onDestroy disposes both timers and the WebView.
 */
package com.cyrovia.md5.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.ParseVideoRsAdapter;
import com.cyrovia.md5.util.Utils;

import com.pellarex.baselib.utils.HttpClientManager;

import io.reactivex.disposables.Disposable;

import item.ExpandableVideoItem;
import item.VideoItem;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import util.LogUtil;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.nodes.Document;

import r5.StringDecoder;

import us.codecraft.xsoup.Xsoup;

import org.jsoup.Jsoup;

import app.common.ToastUtils;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import event.BatchParseEvent;

public class ParseAudioFrag extends BottomSheetDialogFragment {
    public static final String logTag = StringDecoder.decode("", "");
    public View rootView;
    public String pageUrl, pageTitle;
    public AgentWeb agentWeb;
    public WebView webView;
    public TextView footerText;
    public TextView countText;
    public RecyclerView recyclerView;
    /**
     * timeoutDisposable is the one-shot loading timeout; pageTimer is the repeating script runner
     * and is replaced on every page finish.
     */
    public Disposable timeoutDisposable, pageTimer;
    /**
     * Master list of every find, newest intercepted request first; the adapter only ever gets
     * lists built from it by refreshList.
     */
    public final ArrayList<VideoItem> parsedItems = new ArrayList<>();
    public ParseVideoRsAdapter itemAdapter;
    public String currentPageUrl;

    public static void printError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Stores the page URL and desktop flag as arguments; initData reads the URL and createWebView
     * reads the flag.
     */
    public static ParseAudioFrag newInstance(String url, boolean isPc) {
        Bundle arguments = new Bundle();
        arguments.putString(StringDecoder.decode("", ""), url);
        arguments.putBoolean(StringDecoder.decode("", ""), isPc);
        ParseAudioFrag fragment = new ParseAudioFrag();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Only entries of item type 1 are acted on, so taps on section headers from refreshList are
     * ignored. URLs containing the checked marker are refused with a toast instead of being
     * posted.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity item = (MultiItemEntity) itemAdapter.getItem(position);
        if (null == item || item.getItemType() != 1) {
            return;
        }

        VideoItem rs = (VideoItem) item;
        String rsUrl = rs.getUrl();
        if (rsUrl.contains(StringDecoder.decode("", ""))) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        VideoInfo params = new VideoInfo(pageTitle, rsUrl, rs.getHeaders(), rs.getUserAgent());
        EventBus.getDefault().post(params);
    }

    private void onCloseClicked(View view) {
        super.dismiss();
    }

    /**
     * Returns quietly if setupAdapter has not yet run.
     */
    @SuppressLint("DefaultLocale")
    private void showItems(List<MultiItemEntity> entityItems) {
        if (null == itemAdapter) return;
        itemAdapter.setNewData(entityItems);
        countText.setVisibility(View.VISIBLE);
        // The count is parsedItems.size(), which includes the untitled entries folded into the
        // section.
        countText.setText(String.format(StringDecoder.decode("", ""), parsedItems.size()));
        footerText.setText(StringDecoder.decode("", ""));
    }

    /**
     * Only hides the loading view; parsing and pageTimer keep running after the timeout.
     */
    private void onTimeout(Object aLong) {
        hideLoading();
    }

    public final void loadPageUrl(String url) {
        agentWeb.getUrlLoader().loadUrl(url);
    }

    /**
     * Titled items are listed flat. The untitled ones are folded into one expandable section
     * labelled with their count. If no item has a title, every item is listed flat and no section
     * is made.
     */
    public final void refreshList() {
        List<MultiItemEntity> items = new ArrayList<>();
        for (VideoItem item : parsedItems) {
            if (null != item.getTitle()) {
                items.add(new VideoItem(item));
            }
        }
        if (items.isEmpty()) {
            for (VideoItem item : parsedItems) {
                items.add(new VideoItem(item));
            }
        } else {
            // Worked example: 5 parsed items with 2 titled give a label count of 5 − 2 = 3, and
            // the section gets 3 children built from each untitled item's source.
            ExpandableVideoItem section = new ExpandableVideoItem(StringDecoder.decode("", ""), parsedItems.size() - items.size() + "");
            for (VideoItem item : parsedItems) {
                if (null == item.getTitle()) {
                    section.addChild(new VideoItem(item.getSource()));
                }
            }
            List sectionItems = section.getSubItems();
            // An empty section is not added, so no header appears with zero children.
            if (null != sectionItems && !sectionItems.isEmpty()) {
                items.add(section);
            }
        }

        // Called from WebView background threads as well, so the adapter update is posted to the
        // UI thread; if the sheet is detached, the rebuild is dropped.
        Activity host = getActivity();
        if (null == host) return;
        host.runOnUiThread(() -> {
            showItems(items);
        });
    }

    /**
     * Uses capture group 1 of each match. A matching trailing character is cut off and Java
     * escapes are undone before adding. Each match stops pageTimer, since a source has been found.
     */
    public final void extractMediaUrls(String html) {
        Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            String rsUrl = matcher.group(1);
            if (rsUrl.endsWith(StringDecoder.decode("", ""))) {
                rsUrl = rsUrl.substring(0, rsUrl.length() - 1);
            }
            rsUrl = Utils.unescapeJava(rsUrl);

            if (null != pageTimer) {
                pageTimer.dispose();
            }
            addItem(rsUrl);
        }
    }

    /**
     * One-shot 16-second timer delivered on the main thread, because hideLoading changes views.
     */
    public final void startTimeout() {
        Observable<Long> timeoutNotifier = Observable.timer(16, TimeUnit.SECONDS);
        Observable<Long> scheduledBy = timeoutNotifier.subscribeOn(Schedulers.io());
        Observable<Long> observable = scheduledBy.observeOn(AndroidSchedulers.mainThread());
        timeoutDisposable = observable.subscribe(
                aLong -> ParseAudioFrag.this.onTimeout(aLong),
                throwable -> printError(throwable)
        );
    }

    /**
     * getArguments must be set, as newInstance does; the timeout starts only after the load is
     * issued.
     */
    public final void initData() {
        String url = getArguments().getString(StringDecoder.decode("", ""));
        pageUrl = url;
        loadPageUrl(url);

        startTimeout();
    }

    public final void initListener() {
        setupAdapter();
        rootView.findViewById(R.id.back_views).setOnClickListener(v -> {
            onCloseClicked(v);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // createWebView must run first: it inflates rootView and sets recyclerView, which
        // initListener and setupAdapter use.
        createWebView(inflater, container);
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d(logTag, StringDecoder.decode("", ""));
        if (null != timeoutDisposable) {
            timeoutDisposable.dispose();
        }
        if (null != pageTimer) {
            pageTimer.dispose();
        }
        if (null != agentWeb) {
            agentWeb.destroy();
        }
    }

    /**
     * Runs a script in the page each time the sheet stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        String stopScript = StringDecoder.decode("",
                "");
        webView.evaluateJavascript(stopScript, null);
    }

    /**
     * Intercepted resources go to the front so they list above HTML finds. A BatchParseEvent is
     * posted on every call, even for duplicates, and the list is refreshed even when nothing was
     * added.
     */
    public final void addFirstItem(VideoItem item) {
        if (null == item) return;
        if (null == item.getSource()) return;

        BatchParseEvent event = new BatchParseEvent(pageUrl);
        EventBus.getDefault().post(event);

        if (!parsedItems.contains(item)) {
            parsedItems.add(0, item);
        }
        refreshList();
    }

    /**
     * Empty URLs are skipped, and the list is refreshed only when the item is new.
     */
    public final void addItem(String rsUrl) {
        if (TextUtils.isEmpty(rsUrl)) return;

        VideoItem item = new VideoItem(rsUrl);
        if (!parsedItems.contains(item)) {
            parsedItems.add(item);
            refreshList();
        }
    }

    public final void hideLoading() {
        rootView.findViewById(R.id.lotties).setVisibility(View.GONE);
        footerText.setText(StringDecoder.decode("", ""));
    }

    /**
     * Runs in the order primary XPath, fallback XPath, then regex. The regex pass always runs,
     * even when XPath found sources.
     */
    public final void parseDocument(String html) {
        // currentPageUrl is passed as the base URI so Jsoup can resolve relative links in the
        // page.
        Document doc = Jsoup.parse(html, currentPageUrl);
        List<String> rsList = Xsoup.select(doc, StringDecoder.decode("", "")).list();
        if (null == rsList || rsList.isEmpty()) {
            rsList = Xsoup.select(doc, StringDecoder.decode("", "")).list();
        }

        if (null != rsList && !rsList.isEmpty()) {
            if (null != pageTimer) {
                pageTimer.dispose();
            }
            for (String src : rsList) {
                // Only selections starting with the checked prefix are kept.
                if (src.startsWith(StringDecoder.decode("", ""))) {
                    addItem(src);
                }
            }
        }

        extractMediaUrls(html);
    }

    public final void setupAdapter() {
        itemAdapter = new ParseVideoRsAdapter(new ArrayList<>());
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener((adapter, view, position) -> ParseAudioFrag.this.onItemClicked(adapter, view, position));
    }

    public final void createWebView(LayoutInflater inflater, ViewGroup container) {
        Bundle arguments = getArguments();
        // Without the flag the WebView keeps its default user agent.
        boolean isPc = arguments.getBoolean(StringDecoder.decode("", ""), false);

        rootView = inflater.inflate(R.layout.model_actions, null, false);
        countText = rootView.findViewById(R.id.countTxt);
        footerText = rootView.findViewById(R.id.footerTxt);
        countText.setVisibility(View.GONE);

        LinearLayout layout = rootView.findViewById(R.id.btns);
        // Layout params of -1, -1 make the web view fill its parent in both directions.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout, new LinearLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        pageTitle = title;
                    }
                })
                .setWebViewClient(new AgentPageClient())
                .createAgentWeb()
                .ready()
                .go(pageUrl);
        webView = agentWeb.getWebCreator().getWebView();
        if (isPc) {
            webView.getSettings().setUserAgentString(HttpClientManager.desktopUserAgent);
        }

        // The name registered here is the JavaScript name page scripts call to reach
        // SourceBridge.showSource.
        webView.addJavascriptInterface(new SourceBridge(), StringDecoder.decode("", ""));

        recyclerView = rootView.findViewById(R.id.rv_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(App.context, LinearLayoutManager.VERTICAL);
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.divider_default, null);
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);
    }

    /**
     * Holds its own OkHttpClient, used only by shouldInterceptRequest to re-fetch requests.
     */
    public class AgentPageClient extends WebViewClient {
        public OkHttpClient httpClient = new OkHttpClient();

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            currentPageUrl = url;
            String baseScript = StringDecoder.decode("",
                    "");
            // Disposing first leaves only one interval per fragment; otherwise each page finish
            // would add another runner.
            if (null != pageTimer) {
                pageTimer.dispose();
            }
            // Periodically re-run the script on the loaded page
            pageTimer = Observable.interval(1500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        view.loadUrl(baseScript);
                    }, throwable -> logError(throwable));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page with a certificate error.
            if (null != handler) {
                handler.cancel();
            }
        }

        /**
         * WebView calls this off the UI thread, so the blocking OkHttp call here does not freeze
         * the UI. The request is re-sent with its original headers, and any exception is printed
         * and ignored.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            String requestMethod = request.getMethod();
            // Re-fetch matching requests and keep those whose content type qualifies
            if (StringDecoder.decode("", "").equalsIgnoreCase(requestMethod)
                    && url.startsWith(StringDecoder.decode("", ""))
                    && !url.matches(StringDecoder.decode("",
                    ""))
            ) {
                Headers headers = Headers.of(request.getRequestHeaders());
                Request okRequest = new Request.Builder().url(url).headers(headers).get().build();
                try {
                    Response response = httpClient.newCall(okRequest).execute();
                    MediaType mediaType = response.body().contentType();
                    // Only successful or redirect replies with a known content type are
                    // considered; one of the two type checks is enough to add the request.
                    if (null != mediaType && (response.isSuccessful() || response.isRedirect())) {
                        if (mediaType.type().equalsIgnoreCase(StringDecoder.decode("", "")) || mediaType.subtype().toLowerCase().contains(StringDecoder.decode("", ""))) {
                            VideoItem content = new VideoItem(request);

                            addFirstItem(content);
                        }
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Always defers to the default, so the WebView fetches the resource itself as well;
            // the re-fetch above only classifies it.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Returning true blocks navigation to any URL that does not match the pattern;
            // matching URLs load normally.
            if (!url.matches(StringDecoder.decode("", ""))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        private void logError(Throwable th) {
            th.printStackTrace();
        }
    }

    public final class SourceBridge {
        @JavascriptInterface
        public void showSource(String html) {
            parseDocument(html);
        }
    }
}
