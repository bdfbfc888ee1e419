/*
 * Base fragment for a three-column grid of search results that reloads when a SearchEvent arrives
 * over EventBus or the user pulls to refresh. initView builds the grid and its RrSearchAdapter
 * around the shared items list, initData runs a first search with the subclass's getSearchKey, and
 * both search and refresh reset page and items before loadData fetches results in the background.
 * Results go to SearchObserver, and the refresh indicator spins from subscription until the stream
 * ends. Tapping a row opens RrAppDetailActivity with that row's JSON.
 */
package com.cyrovia.rr.app;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.media.video.model.event.SearchEvent;
import b.app.rr.ApiUtils;
import b.app.rr.Ids;
import b.app.rr.Layouts;
import b.app.rr.ui.SearchObserver;
import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.common.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.GridItemDecoration;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

abstract public class RRAppFragment extends BaseFragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView listView;
    public RrSearchAdapter adapter;
    public String searchKeyword;
    public int page = 1;
    /**
     * Shared by reference with the adapter, so clearing or filling it here changes what the grid
     * shows once notifyDataSetChanged is called.
     */
    public List<JSONObject> items = new LinkedList<>();

    @Override
    public int getLayoutId() {
        return Layouts.layout_list;
    }

    @Override
    public void initData() {
        String key = getSearchKey();
        if (!TextUtils.isEmpty(key)) {
            search(new SearchEvent(key));
        }
    }

    @Override
    public void initListener() {
        // Pull-to-refresh restarts from page 1 with the current keyword and empties the grid
        // first, so stale rows are not shown while loading.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            items.clear();
            adapter.notifyDataSetChanged();
            loadData(searchKeyword);
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject entity = this.adapter.getItem(position);
            Intent intent = new Intent(getActivity(), RrAppDetailActivity.class);
            // The whole result object travels as a JSON string; RrAppDetailActivity.parseIntent
            // reads it back from the json extra.
            intent.putExtra("json", entity.toString());
            startActivity(intent);

        });
    }

    @Override
    public void initView() {
        // Stops a second call from building another adapter and adding the grid decoration again.
        if (swipeRefreshLayout != null) {
            return;
        }
        swipeRefreshLayout = mRootView.findViewById(Ids.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        listView = mRootView.findViewById(Ids.recyclerView);
        int padding = DensityUtil.dpToPx(getActivity(), 8.0F);
        listView.setPadding(0, padding, 0, 0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        listView.setLayoutManager(gridLayoutManager);
        addGridDecoration(listView);
        adapter = new RrSearchAdapter(items);
        listView.setAdapter(adapter);
        adapter.bindToRecyclerView(listView);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(SearchEvent event) {
        // 关键词未变且已有结果时不重复请求
        if (searchKeyword != null && searchKeyword.equals(event.getKey())) {
            if (items.size() > 0) {
                return;
            }
        }
        searchKeyword = event.getKey();
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(searchKeyword);
    }


    /**
     * The argument is the search keyword: it goes through ApiUtils.encodeSearch and the encoded
     * request is fetched with ApiUtils.get inside map.
     */
    public final void loadData(String url) {
        try {
            Observable.just(url)
                    .map((Function<String, List<JSONObject>>) s -> {
                        String content = ApiUtils.get(ApiUtils.encodeSearch(s));
                        List<JSONObject> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        // Any code made only of zeros, such as "0" or "00", counts as success; an
                        // empty or missing code fails the regex and yields an empty list instead
                        // of an error.
                        if (code.matches("0+")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.getJSONObject(i));
                            }
                        }
                        return list;
                    }).compose(RxLifecycleUtils.bindToLifecycle(this))
                    .doOnSubscribe((Consumer<Disposable>) listener -> swipeRefreshLayout.setRefreshing(true))
                    .doFinally(() -> swipeRefreshLayout.setRefreshing(false))
                    .subscribe(new SearchObserver(this, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract String getSearchKey();

    /**
     * Margins and spacing share one 4 dp value drawn in transparent, so cells are separated by
     * gaps and not by visible lines.
     */
    public void addGridDecoration(RecyclerView gridView) {
        int margin = DensityUtil.dpToPx(getActivity(), 4.0F);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(getActivity());
        builder.color(android.R.color.transparent);
        builder.margin(margin, margin);
        builder.spacing(margin);
        builder.showFirstLine(false);
        builder.showLastLine(true);
        gridView.addItemDecoration(builder.build());
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter: this fragment does its own loading in loadData.
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
