/*
 * Searches albums by keyword and shows them in a pull-to-refresh list. A search event, delivered
 * on the main thread, stores the keyword, empties the shared results list and calls search().
 * search() downloads and filters the response on an IO thread through filterAlbums, then hands the
 * list to SearchObserver on the main thread; the observer reaches the list, adapter and refresh
 * layout through the static accessors. Tapping an entry turns its album JSON into a BajieBean plus
 * an episode list and opens the detail screen by intent action. initView must run before any
 * search or listener setup, because both use the views it creates.
 */
package com.cyrovia.video.fragment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.common.DensityUtil;
import app.util.HttpUtils;
import lib.video.app.R;
import lib.video.app.api.SearchUrls;
import com.media.video.model.event.SearchEvent;
import lib.video.app.observer.SearchObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.LinearItemDecoration;
import com.cyrovia.video.adapter.QySearchAdapter;
import com.cyrovia.video.model.entity.BajieBean;
import com.cyrovia.video.model.entity.DetailSerieEntity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class QiYiSearchFrag extends BaseFragment {
    public RecyclerView listView;
    public String keyword;
    public int page = 1;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list that initView hands to the adapter, so changes show once the adapter is
     * notified. Pull-to-refresh and new search events both clear it before fetching.
     */
    public List<JSONObject> results = new LinkedList<>();
    public QySearchAdapter adapter;

    // Accessors used by the search observer.
    public static List<JSONObject> getResults(QiYiSearchFrag frag) {
        return frag.results;
    }

    public static QySearchAdapter getAdapter(QiYiSearchFrag frag) {
        return frag.adapter;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(QiYiSearchFrag frag) {
        return frag.swipeRefreshLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void initListener() {
        // Refresh repeats the current keyword from page 1. The list is cleared without notifying
        // the adapter, so old rows stay visible until the next notification.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            results.clear();
            search();
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject json = this.adapter.getItem(position);
            JSONObject data = json.optJSONObject("albumDocInfo");
            String albumId = data.optString("albumId");
            String qipu_id = data.optString("qipu_id");
            // The id defaults to albumId and switches to qipu_id only when that is non-empty and
            // different. For example, albumId "100" with qipu_id "200" gives "200", while an empty
            // qipu_id keeps "100".
            String id = albumId;
            if (!TextUtils.isEmpty(qipu_id) && !TextUtils.equals(albumId, qipu_id)) {
                id = qipu_id;
            }
            String channel = data.optString("channel");

            String title = QySearchAdapter.extractTitle(json);
            Intent intent = new Intent("com.cyrovia.video.iqiyi.detail");
            intent.setPackage(getActivity().getPackageName());
            BajieBean bean = new BajieBean();
            // The category id is the second comma-separated part of channel, so "A,7" gives "7";
            // filterAlbums only keeps channels with a comma followed by text.
            String vod_cid = channel.split(",")[1];
            bean.setVod_server(data.optString("siteId"));
            bean.setVod_cid(vod_cid);
            bean.setVod_id(id);
            bean.setVod_name(title);
            bean.setVod_url(data.optString("albumLink"));
            bean.setVod_pic(data.optString("albumVImage"));
            bean.setVod_actor(data.optString("star"));
            bean.setVod_continu(data.optString("score"));
            bean.setVod_type(data.optString("region"));
            bean.setVod_director(data.optString("director"));
            bean.setVod_content(data.optString("description"));
            bean.setVod_total(data.optInt("itemTotalNumber"));
            JSONArray videoinfos = data.optJSONArray("videoinfos");

            if (videoinfos != null) {
                List<DetailSerieEntity> detailSerieEntities = new ArrayList<>();
                for (int i = 0; i < videoinfos.length(); i++) {
                    JSONObject item = videoinfos.optJSONObject(i);
                    String itemTitle = item.optString("itemTitle");
                    if (itemTitle != null) {
                        // The title is matched literally here. With title "Foo",
                        // "Foo_第1集" becomes "第1集".
                        itemTitle = itemTitle.replaceFirst(Pattern.quote(String.valueOf(title)) + "_?", "");
                    }
                    // Outside channels containing 综艺, the stripped title is discarded and the
                    // episode number becomes the label.
                    if (channel != null && !channel.contains("综艺")) {
                        itemTitle = item.optString("itemNumber");
                    }
                    DetailSerieEntity e = new DetailSerieEntity(itemTitle, item.optString("itemLink"), item.optString("itemHImage"));
                    e.setTag(item.optString("year"));
                    detailSerieEntities.add(e);
                }
                // The episode list travels as one Serializable extra; when videoinfos is absent,
                // the extra is simply not set.
                intent.putExtra("videoinfos", ((Serializable) detailSerieEntities));
            }

            intent.putExtra("entity", bean);
            startActivity(intent);
        });
    }

    @Override
    public void initView() {
        // Views are built once only; a second call returns here instead of creating a second
        // adapter and adding the divider decoration again.
        if (swipeRefreshLayout != null) {
            return;
        }
        SwipeRefreshLayout sl = mRootView.findViewById(R.id.swipeRefreshLayout);
        sl.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout = sl;
        listView = mRootView.findViewById(R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads the fragment's own results list, so the observer and the refresh paths
        // change what it shows.
        adapter = new QySearchAdapter(results);
        listView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty, listView);

        float space = DensityUtil.dp2px(getActivity(), 8);
        LinearItemDecoration.Builder builder = new LinearItemDecoration.Builder(getActivity());
        builder.setOffsets(space);
        builder.setDividerSize(1);
        builder.setColor(0xffcccccc);
        builder.setIncludeLast(false);
        LinearItemDecoration decoration = builder.build();
        listView.addItemDecoration(decoration);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(SearchEvent ev) {
        // The adapter is notified immediately, so old results disappear before the new request
        // starts.
        keyword = ev.getKey();
        page = 1;
        results.clear();
        adapter.notifyDataSetChanged();
        search();
    }

    public void onAdapterAttached(QySearchAdapter adapter) {

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void showMsg(String strMsg, String typeId) {

    }

    @Override
    public void initData() {

    }

    /**
     * The argument is the URL built by search(), which this method downloads before keeping each
     * docinfo whose albumDocInfo channel reads "category,rest" for a listed category and whose
     * videoDocType is 1. Any failure, including a missing docinfos array, is printed and the
     * entries collected so far are returned, possibly none.
     */
    public final LinkedList<JSONObject> filterAlbums(String json) {
        LinkedList<JSONObject> results = new LinkedList<>();
        try {
            String response = HttpUtils.fetchString(json, true);
            JSONArray docinfos = new JSONObject(response).optJSONArray("docinfos");
            for (int i = 0; i < docinfos.length(); i++) {
                JSONObject docinfo = docinfos.getJSONObject(i);
                JSONObject albumDocInfo = docinfo.optJSONObject("albumDocInfo");
                int videoDocType = albumDocInfo != null ? albumDocInfo.optInt("videoDocType") : 0;
                if (albumDocInfo != null && albumDocInfo.optString("channel").matches("(电影|电视剧|综艺|动漫|网络电影|少儿|儿童|纪录片),.+") && videoDocType == 1) {
                    results.add(docinfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    public final void search() {
        try {
            // If no event has set keyword yet it is null, so encoding throws and the catch only
            // stops the spinner.
            String url = String.format(SearchUrls.SEARCH_URL, URLEncoder.encode(keyword, "utf-8"));
            // The spinner appears at subscription only for page 1, and doFinally hides it after
            // success, error or disposal.
            Observable.just(url).map((Function<String, LinkedList<JSONObject>>) json -> filterAlbums(json)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.bindToLifecycle(QiYiSearchFrag.this)).doOnSubscribe((Consumer<Disposable>) disposable -> {
                if (page == 1) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }).doFinally(() -> swipeRefreshLayout.setRefreshing(false)).subscribe(new SearchObserver(QiYiSearchFrag.this, null));
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
