/*
 * Shows search results scraped from a site described by a JSON config in a three-column grid, and
 * opens a detail screen when a result is tapped. initData fetches the page named in the fragment
 * arguments, pulls one XPath match from it and passes that string to TitleObserver. A SearchEvent
 * from the event bus resets the page, empties the shared items list and calls loadPage. loadPage
 * builds the search URL from config, and parseResults turns the fetched HTML into ListEntity rows
 * for PageObserver. config must be set before loadPage or a click can use it, and the adapter
 * displays the same items list the fragment clears.
 */
package com.cyrovia.md5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.base.core.util.FilterManager;
import app.common.DensityUtil;
import shared.app.core.Decryptor;
import core.app.main.ui.SearchSpanSizeLookup;
import core.app.main.ui.TitleObserver;
import core.app.main.ui.PageObserver;
import app.util.HttpUtils;
import com.media.video.model.event.SearchEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.GridItemDecoration;
import com.cyrovia.md5.app.video.CommonDetailActivity;
import com.cyrovia.md5.app.video.ListEntity;
import com.cyrovia.md5.app.video.SearchActivity;
import com.cyrovia.md5.app.video.adapter.ResListAdapter;
import com.cyrovia.md5.R;

import org.jsoup.Jsoup;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import us.codecraft.xsoup.Xsoup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

public class SearchFrag2 extends BaseFragment {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    public RecyclerView listView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public ResListAdapter adapter;
    public JSONObject config;
    /**
     * The adapter is built over this very list, so clearing it and notifying the adapter empties
     * the grid.
     */
    public List<ListEntity> items = new LinkedList<>();

    /**
     * Set back to 1 on every refresh and every new search.
     */
    public int page = 1;
    /**
     * Set only by search(SearchEvent); pull-to-refresh reloads whatever value it holds.
     */
    public String keyword;

    // Accessors used by the observer and layout helper classes of this fragment.
    public static ResListAdapter accessAdapter(SearchFrag2 fragment) {
        return fragment.adapter;
    }

    public static String accessSearchKey(SearchFrag2 fragment) {
        return fragment.getSearchKey();
    }

    public static RecyclerView accessListView(SearchFrag2 fragment) {
        return fragment.listView;
    }

    /**
     * Returns the config it stored so the caller can use the value directly.
     */
    public static JSONObject assignConfig(SearchFrag2 fragment, JSONObject config) {
        fragment.config = config;
        return config;
    }

    /**
     * Putting the string in the argument bundle lets it survive fragment recreation, where a
     * constructor parameter would be lost.
     */
    public static SearchFrag2 newInstance(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), keyword);
        SearchFrag2 fragment = new SearchFrag2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_q;
    }

    @Override
    public void initView() {
        // Returns early once views exist, so a repeated call does not create a second adapter or
        // add a second decoration.
        if (swipeRefreshLayout != null) return;
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        listView = mRootView.findViewById(R.id.listView);
        adapter = new ResListAdapter(items);
        listView.setAdapter(adapter);
        // Three spans per row; SearchSpanSizeLookup decides how many of them each item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new SearchSpanSizeLookup(this, gridLayoutManager));
        listView.setLayoutManager(gridLayoutManager);
        addGridDecoration(listView);
        adapter.bindToRecyclerView(listView);
    }

    public void addGridDecoration(RecyclerView listView) {
        // A 4dp gap in pixels, for example 8px on a screen with density 2.0, used for margins and
        // spacing.
        int margin = DensityUtil.dpToPx(getActivity(), 4.0F);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(getActivity());
        builder.color(android.R.color.transparent);
        builder.margin(margin, margin);
        builder.spacing(margin);
        // Draws no divider above the first row but one below the last row.
        builder.showFirstLine(false);
        builder.showLastLine(true);
        listView.addItemDecoration(builder.build());
    }

    @Override
    public boolean useEventBus() {
        // Must return true, or search(SearchEvent) never receives events.
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        Log.d(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}));

        try {
            // The argument string is used as the address of the page to fetch.
            final String URL = getArguments().getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            Observable.just(URL)
                    .map((Function<String, String>) s -> {
                        String content = HttpUtils.fetchString(URL, true);
                        // Any non-empty content is run through the XPath; empty content gives ""
                        // without parsing.
                        String result = !TextUtils.isEmpty(content) || content.length() > 10
                                ? Xsoup.select(content, Decryptor.decrypt(new byte[]{}, new byte[]{})).get() : "";
                        // Turns a null match into "" because RxJava 2 does not allow map to emit
                        // null.
                        return TextUtils.isEmpty(result) ? "" : result;
                    })
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(new TitleObserver(this, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // Pull-to-refresh restarts at page 1 with the current keyword.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadPage(keyword);
        });

        // Passes the tapped entity, its link and title, and the config as JSON text to
        // CommonDetailActivity.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter1, view, position) -> {
            ListEntity entity = adapter.getItem(position);
            String link = entity.getLink();
            String title = entity.getTitle();

            final Intent intent = new Intent(getActivity(), CommonDetailActivity.class);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), entity);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), link);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), title);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), config.toString());
            startActivity(intent);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(SearchEvent event) {
        this.keyword = event.getKey();
        this.page = 1;

        this.items.clear();
        // Notifies before loading so old results disappear while the new request runs.
        this.adapter.notifyDataSetChanged();

        loadPage(keyword);
    }

    public final void loadPage(String keyword) {
        try {
            // A missing key makes getString throw a JSONException, which the catch below swallows.
            // An empty value returns before the spinner is turned on.
            String site_link = config.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            if (TextUtils.isEmpty(site_link)) {
                return;
            }

            // site_link is a format pattern that receives the URL-encoded keyword. For example,
            // "/s/%s" with "a b" becomes "/s/a+b".
            String enc_URL = String.format(site_link, URLEncoder.encode(keyword, Decryptor.decrypt(new byte[]{}, new byte[]{})));

            // Relative search links are prefixed with the configured base address.
            String finalTargetUrl = site_link.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    ? enc_URL
                    : config.getString(Decryptor.decrypt(new byte[]{}, new byte[]{})) + enc_URL;

            Observable.just(finalTargetUrl)
                    .map((Function<String, List<ListEntity>>) s -> {
                        // This flag chooses between the two HttpUtils loaders in parseResults. It
                        // defaults to false when absent.
                        boolean isChrome = config.optBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}), false);
                        return parseResults(s, isChrome);
                    })
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .doOnSubscribe((Consumer<Disposable>) disposable -> swipeRefreshLayout.setRefreshing(true))
                    .doFinally(() -> swipeRefreshLayout.setRefreshing(false))
                    .subscribe(new PageObserver(this, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final List<ListEntity> parseResults(String finUrl, boolean useChromeToLoad) {
        List<ListEntity> results = new LinkedList<>();

        try {
            // fetch is used when the config asks for browser loading, and fetchString(url, true)
            // otherwise.
            final String content = useChromeToLoad ? HttpUtils.fetch(finUrl) : HttpUtils.fetchString(finUrl, true);

            // Jsoup uses the second argument as the base URI when it resolves relative URLs in the
            // parsed document.
            Document document = Jsoup.parse(content, config.getString(Decryptor.decrypt(new byte[]{94, -119, 67, -110}, new byte[]{})));

            JSONObject selector = config.getJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // The title, link and thumb lists are matched up by index, so the i-th entry of each
            // describes one result.
            List<String> title = Xsoup.select(document, selector.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}))).list();
            List<String> link = Xsoup.select(document, selector.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}))).list();
            List<String> thumb = Xsoup.select(document, selector.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}))).list();

            // The loop runs over the link count. If the title or thumb list is shorter, get
            // throws, and the catch returns the entries collected so far.
            for (int i = 0; i < link.size(); i++) {
                ListEntity entity = new ListEntity();
                String mTitle = title.get(i);
                // Blocked titles are skipped, so the result can be shorter than the link list.
                if (FilterManager.getInstance().isBlocked(mTitle)) continue;
                entity.setTitle(mTitle);
                entity.setLink(link.get(i));
                entity.setThumb(thumb.get(i));
                results.add(entity);
            }
        } catch (Exception e) {
            // Any failure leaves a partial or empty list, and the method never returns null.
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Returns the host SearchActivity's key when it is non-empty. It returns "" for any other
     * host, an empty key or an exception.
     */
    public final String getSearchKey() {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof SearchActivity) {
                String keyword = ((SearchActivity) activity).getSearchKey();
                if (!TextUtils.isEmpty(keyword)) {
                    return keyword;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
