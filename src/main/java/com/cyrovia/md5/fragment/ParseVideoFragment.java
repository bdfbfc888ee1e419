/*
 * Shows a bottom-sheet dialog that loads a page in an embedded AgentWeb WebView, collects
 * candidate media URLs from it into a list, and posts the one the user taps on the EventBus as a
 * VideoInfo. URLs arrive by three routes: a JavaScript bridge hands page source to parseSource,
 * which mines it with two XPath selectors and a regex; request interception checks fetched
 * resources by media type; and a JSON response yields one field. Each route feeds addUrl or
 * insertItemAtTop, which deduplicate into parsedItems and rebuild the list via refreshList. Each
 * finished page starts a 1.5-second poll that repeatedly loads a looked-up URL into the WebView,
 * and a 16-second timer hides the empty-state view.
 */
package com.cyrovia.md5.fragment;

import android.app.Activity;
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.ParseVideoRsAdapter;
import com.cyrovia.md5.util.Utils;

import item.ExpandableVideoItem;
import item.VideoItem;

import app.model.TextBean;

import app.html.DocumentFetcher;

import util.LogUtil;

import app.tree3.ExpandableNode;
import us.codecraft.xsoup.Xsoup;

import app.App;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import strings.StringLookup;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.nodes.Document;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

public class ParseVideoFragment extends BottomSheetDialogFragment {
    /**
     * Ordered and deduplicated by VideoItem equality through contains; intercepted resources are
     * put at the front, while URLs mined from source are appended at the end.
     */
    public final ArrayList<VideoItem> parsedItems;
    public AgentWeb agentWeb;
    public ParseVideoRsAdapter adapter;
    public String pageTitle, pageUrl, currentUrl;
    public RecyclerView recyclerView;
    public TextView countText, statusText;
    public WebView webView;
    public View rootView;
    /**
     * One-shot 16-second timer started by initData; it is disposed in onDestroy so it cannot touch
     * views after teardown.
     */
    public io.reactivex.disposables.Disposable timeoutSubscription;
    /**
     * Replaced on every onPageFinished and disposed as soon as parseSource or extractUrls finds a
     * URL, so polling stops after the first hit.
     */
    public io.reactivex.disposables.Disposable pollSubscription;

    public static final String fragmentKey = StringLookup.lookup("", "");


    public ParseVideoFragment() {
        parsedItems = new ArrayList<>();
    }

    /**
     * createViews and initData read these arguments back under the same lookup keys, so the keys
     * used here must match theirs.
     */
    public static ParseVideoFragment newInstance(String pageUrl, boolean fakeDesktop) {
        Bundle args = new Bundle();
        args.putString(StringLookup.lookup("",""), pageUrl);
        args.putBoolean(StringLookup.lookup("",""), fakeDesktop);
        ParseVideoFragment fragment = new ParseVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.QBDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: createViews assigns rootView, recyclerView and agentWeb, which
        // setupAdapter and initData use.
        createViews(inflater, container);
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(fragmentKey, StringLookup.lookup("",""));
        if (timeoutSubscription != null) timeoutSubscription.dispose();
        if (pollSubscription != null) pollSubscription.dispose();
        if (agentWeb != null) agentWeb.destroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs a script in the page whenever the dialog stops; the callback is null, so the
        // script's result is discarded.
        webView.evaluateJavascript(StringLookup.lookup("",""), null);
    }

    private void onTimerFired(Object value) {
        hideEmptyView();
    }

    public final void loadUrl2(String url) {
        agentWeb.getUrlLoader().loadUrl(url);
    }

    public final void createViews(LayoutInflater inflater, ViewGroup container) {
        Bundle extras = getArguments();
        // Falls back to false when the argument is absent.
        final boolean fakeDesktop = extras.getBoolean(StringLookup.lookup("",""), false);
        rootView = inflater.inflate(R.layout.dialog_parse_video, null, false);
        countText = rootView.findViewById(R.id.count);
        statusText = rootView.findViewById(R.id.status);
        countText.setVisibility(View.GONE);

        LinearLayout mLl=rootView.findViewById(R.id.root_ll);
        // The WebView fills root_ll, since -1 is MATCH_PARENT for both dimensions; the chrome
        // client stores the page title that onItemClick later puts into the VideoInfo it posts.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLl, new LinearLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        pageTitle = title;
                    }
                })
                .setWebViewClient(new PageWebClient())
                .createAgentWeb()
                .ready()
                .go(pageUrl);
        webView = agentWeb.getWebCreator().getWebView();
        // The builder's first load has already begun by this point, so the desktop user agent
        // applies to later requests, including the load issued by initData.
        if (fakeDesktop) {
            webView.getSettings().setUserAgentString(HttpClientManager.desktopUserAgent);
        }
        // Scripts in the page call showSource on this object, which is how page source reaches
        // parseSource.
        webView.addJavascriptInterface(new JsBridge(), StringLookup.lookup("",""));

        recyclerView = rootView.findViewById(R.id.vr_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recycler_view_divider, null));
        recyclerView.addItemDecoration(itemDecoration);
    }

    public final void initListener() {
        setupAdapter();
        rootView.findViewById(R.id.iv_cancel).setOnClickListener(v -> dismiss());
    }

    private void showResults(List<MultiItemEntity> parsedResults) {
        // Rows are skipped when the adapter has not been set up yet. The count shows
        // parsedItems.size(), the raw total, not the number of rows shown.
        if (adapter != null) {
            adapter.setNewData(parsedResults);
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format(StringLookup.lookup("",""),parsedItems.size()));
            statusText.setText(StringLookup.lookup("",""));
        }
    }

    /**
     * Titled items come first as flat rows, and untitled ones go under a single header. For
     * example, three items with one titled give two rows: the titled item, then a header holding
     * the other two. If no item has a title, all items are listed flat with no header.
     */
    public final void refreshList() {
        final List<MultiItemEntity> parsedResults = new ArrayList<>();
        for (VideoItem parsedItem : parsedItems) {
            if (parsedItem.getTitle() != null) {
                parsedResults.add(new VideoItem(parsedItem));
            }
        }
        if (parsedResults.isEmpty()) {
            for (VideoItem parsedItem : parsedItems) {
                parsedResults.add(new VideoItem(parsedItem));
            }
        } else {
            // Entries without a title are grouped under one expandable header
            final ExpandableNode parent = new ExpandableVideoItem(StringLookup.lookup("",""), (parsedItems.size() - parsedResults.size()) + "");
            for (VideoItem parsedItem : parsedItems) {
                if (parsedItem.getTitle() == null) {
                    parent.addChild(new VideoItem(parsedItem.getSource()));
                }
            }
            final List children = parent.getChildren();
            // This check skips the header when every item has a title, because the header then has
            // no children.
            if (children != null && !children.isEmpty()) {
                parsedResults.add((MultiItemEntity) parent);
            }
        }

        // refreshList can run on the JavaScript bridge thread or the request-interception thread,
        // so the adapter update is posted to the UI thread. It is dropped once the fragment is
        // detached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> showResults(parsedResults));
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MultiItemEntity item = this.adapter.getItem(position);
        // Only rows of type 1 are treated as VideoItem; tapping a group header does nothing here.
        if (item != null && item.getItemType() == 1) {
            final VideoItem videoItem = (VideoItem) item;
            final String pageUrl = videoItem.getUrl();
            final VideoInfo videoInfo = new VideoInfo(pageTitle, pageUrl, videoItem.getHeaders(), videoItem.getUserAgent());
            org.greenrobot.eventbus.EventBus.getDefault().post(videoInfo);
        }
    }

    public final void parseSource(final String source) {
        // The page source is parsed with currentUrl, set in onPageFinished, as its base.
        final Document document = DocumentFetcher.fetchDocument(source, currentUrl);

        List<String> hrefs = Xsoup.select(document, StringLookup.lookup("","")).list();
        // The second selector is tried only when the first returns nothing, and only hrefs
        // starting with the looked-up prefix are kept. The regex scan below runs either way.
        if (hrefs == null || hrefs.isEmpty()) {
            hrefs = Xsoup.select(document, StringLookup.lookup("","")).list();
        }
        if (hrefs != null && !hrefs.isEmpty()) {
            if (pollSubscription != null) pollSubscription.dispose();
            for (String item : hrefs) {
                if (item.startsWith(StringLookup.lookup("",""))) addUrl(item);
            }
        }
        extractUrls(source);
    }

    public final void initData() {
        final Bundle extras = getArguments();
        this.pageUrl = extras.getString(StringLookup.lookup("",""));

        // Loads the argument URL through AgentWeb and starts the empty-view timer.
        loadUrl2(this.pageUrl);
        startTimeout();
    }

    public final void setupAdapter() {
        adapter = new ParseVideoRsAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public final void hideEmptyView() {
        rootView.findViewById(R.id.empty_tip).setVisibility(View.GONE);
        statusText.setText(StringLookup.lookup("",""));
    }

    public final void startTimeout() {
        // Emits once after 16 seconds on the main thread; errors go to logError.
        timeoutSubscription = io.reactivex.Observable.timer(16L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onTimerFired, ParseVideoFragment::logError);
    }

    public final void extractUrls(String text) {
        final String regex = StringLookup.lookup("","");
        // The pattern is compiled on every call and must define capture group 1, which the loop
        // reads for each match.
        final Pattern pattern = java.util.regex.Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String url = matcher.group(1);
            // One trailing character is dropped when the match ends with the looked-up suffix, and
            // the result then goes through Utils.unescapeJava before it is added.
            if (url.endsWith(StringLookup.lookup("",""))) url = url.substring(0, url.length() - 1);
            url = Utils.unescapeJava(url);
            if (pollSubscription != null) pollSubscription.dispose();
            addUrl(url);
        }
    }

    public final void addUrl(final String url) {
        // Null or empty URLs and duplicates are ignored; the list is rebuilt only when something
        // new is added.
        if (!TextUtils.isEmpty(url)) {
            final VideoItem item = new VideoItem(url);
            if (!parsedItems.contains(item)) {
                parsedItems.add(item);
                refreshList();
            }
        }
    }

    public final void insertItemAtTop(VideoItem item) {
        if (item == null || item.getSource() == null) return;
        // The TextBean is posted for every valid item, even a duplicate, and refreshList below
        // also runs for duplicates.
        org.greenrobot.eventbus.EventBus.getDefault().post(new TextBean(pageUrl));
        if (!parsedItems.contains(item)) {
            parsedItems.add(0, item);
        }

        refreshList();
    }

    /**
     * Methods annotated with JavascriptInterface are called on the WebView's background bridge
     * thread, not on the UI thread.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void showSource(final String source) {
            parseSource(source);
        }
    }

    public class PageWebClient extends WebViewClient {
        /**
         * Serves the blocking execute() calls in shouldInterceptRequest, which the WebView invokes
         * off the UI thread.
         */
        public OkHttpClient httpClient = new OkHttpClient();

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            currentUrl = url;
            if (pollSubscription != null) pollSubscription.dispose();
            // The previous poll is disposed first so that only one interval runs per page; every
            // 1500 ms it loads the looked-up URL into the finished page's view.
            pollSubscription = io.reactivex.Observable.interval(1500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(aLong -> view.loadUrl(StringLookup.lookup("","")), v -> v.printStackTrace());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load.
            if (handler != null) {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final String requestUrl = request.getUrl().toString();
            // Returning true stops the WebView from following navigations that do not match the
            // pattern.
            if (!requestUrl.matches(StringLookup.lookup("",""))) return true;
            else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            final String requestUrl = request.getUrl().toString();
            // Requests containing the marker are re-fetched and read as JSON. Other requests that
            // pass the method, prefix and pattern checks are re-fetched so that their content type
            // can be checked.
            if (requestUrl.contains(StringLookup.lookup("",""))) {
                final String method = request.getMethod();
                final String apiUrl = request.getUrl().toString();
                if (StringLookup.lookup("","").equalsIgnoreCase(method) && apiUrl.startsWith(StringLookup.lookup("",""))) {
                    final Headers headers = Headers.of(request.getRequestHeaders());
                    Request.Builder builder = new Request.Builder().url(apiUrl).headers(headers).get();
                    try {
                        // The request is re-sent with the page's original headers and the whole
                        // body is read as one JSON object.
                        final String responseStr = httpClient.newCall(builder.build()).execute().body().string();
                        final JSONObject jsonObject = new JSONObject(responseStr);
                        String extractedUrl = jsonObject.optString(StringLookup.lookup("",""));
                        insertItemAtTop(new VideoItem(extractedUrl));
                        final String mimeType = StringLookup.lookup("","");
                        final String encoding = StringLookup.lookup("","");
                        final int statusCode = 0;
                        final String reasonPhrase = null;
                        final Map<String, String> responseHeaders = null;
                        final InputStream data = null;
                        // Once the JSON is handled, the WebView gets this constructed response
                        // instead of loading the resource itself. If anything throws, control
                        // falls through to the superclass call at the end.
                        return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String method = request.getMethod();
                if (StringLookup.lookup("","").equalsIgnoreCase(method) && requestUrl.startsWith(StringLookup.lookup("","")) && !requestUrl.matches(StringLookup.lookup("",""))) {
                    final Headers headers = Headers.of(request.getRequestHeaders());
                    final Request.Builder builder = new Request.Builder().url(requestUrl).headers(headers).get();
                    try {
                        Response response = httpClient.newCall(builder.build()).execute();
                        final MediaType mediaType = response.body().contentType();
                        // An item is built from the whole WebResourceRequest, not just its URL,
                        // when the response succeeded or redirected and its type or subtype
                        // matches. The response is closed only inside this branch.
                        if (mediaType != null && (response.isSuccessful() || response.isRedirect())) {
                            if (mediaType.type().equalsIgnoreCase(StringLookup.lookup("","")) || mediaType.subtype().toLowerCase().contains(StringLookup.lookup("",""))) {
                                insertItemAtTop(new VideoItem(request));
                            }
                            response.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Every request not answered above is left to the superclass, so resources checked
            // here are also loaded by the WebView in the usual way.
            return super.shouldInterceptRequest(view, request);
        }
    }
}
