/*
 * Shows search results for a keyword that arrives in a SearchEvent on the EventBus. Each search
 * resets to the first page, clears the shared results list and runs TjsApi.search inside an
 * Observable. fetchResults drops titles that FilterManager blocks and hands the remaining list to
 * SearchObserver. Pull-to-refresh repeats the last keyword, and tapping a row opens
 * TjsDetailActivity with that row's JSON under "json".
 */
package com.cyrovia.taojushe;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.common.DensityUtil;
import app.base.core.util.FilterManager;
import app.video.list.Ids;
import app.video.list.Layouts;
import com.media.video.model.event.SearchEvent;
import app.video.tjs.SearchObserver;
import app.video.tjs.TjsApi;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.LinearItemDecoration;

import org.greenrobot.eventbus.Subscribe;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TjsSearchFrag extends BaseFragment
{

    public String keyword;

    /**
     * Reset to 1 on each new search or refresh; the refresh spinner is shown only for page 1.
     */
    public int page = 1;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView listView;
    public TjsAdapter adapter;

    /**
     * The adapter is built over this same list, so clearing or filling it changes the rows once
     * the adapter is notified.
     */
    public List<JSONObject> results = new LinkedList<>();

    /**
     * Static accessors that expose the results list, adapter and refresh layout to other code.
     */
    public static List<JSONObject> getResults(TjsSearchFrag frag)
    {
        return frag.results;
    }

    public static TjsAdapter getAdapter(TjsSearchFrag frag)
    {
        return frag.adapter;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(TjsSearchFrag frag)
    {
        return frag.swipeRefreshLayout;
    }


    @Override
    public int getLayoutId()
    {
        return Layouts.layout_list;
    }

    @Override
    public boolean useEventBus()
    {
        // Returning true opts the fragment into EventBus, which the search(SearchEvent) subscriber
        // depends on.
        return true;
    }

    @Override
    public BasePresenter createPresenter()
    {
        return null;
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void showMsg(String msg, String status)
    {

    }

    @Override
    public void initListener()
    {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            results.clear();
            search();
        });

        // The lambda parameter shadows the field, hence this.adapter. The item's JSON becomes the
        // "json" extra that TjsDetailActivity.handleIntent parses.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject item = this.adapter.getItem(position);
            Intent intent = new Intent(getActivity(), TjsDetailActivity.class);
            intent.putExtra("json", item.toString());
            startActivity(intent);
        });
    }

    @Override
    public void initView()
    {
        // The views are set up once per instance. A second call keeps the existing layout, adapter
        // and decoration instead of stacking another divider.
        if (swipeRefreshLayout != null) {
            return;
        }
        swipeRefreshLayout = mRootView.findViewById(Ids.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        listView = (RecyclerView) mRootView.findViewById(Ids.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TjsAdapter(results);
        listView.setAdapter(adapter);

        adapter.setEmptyView(Layouts.layout_empty, listView);
        // 8 dp converted to pixels for the divider offsets, and the last item gets no divider.
        float padding = DensityUtil.dpToPx(getActivity(), 8);
        LinearItemDecoration.Builder itemDecoration = new LinearItemDecoration.Builder(getActivity());
        itemDecoration.setOffsets(padding);
        itemDecoration.setDividerSize(1);
        itemDecoration.setColor(Color.LTGRAY);
        itemDecoration.setIncludeLast(false);
        LinearItemDecoration decoration = itemDecoration.build();
        listView.addItemDecoration(decoration);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(SearchEvent event) {
        keyword = event.getKey();
        page = 1;
        results.clear();
        // Notifying right away removes the previous keyword's rows before the new request
        // finishes.
        adapter.notifyDataSetChanged();
        search();
    }

    /**
     * Returns a list instead of throwing. A null response or a missing "list" adds nothing. Any
     * exception, such as a missing "data" object, is logged and the items gathered so far are
     * returned. With five items of which one name is blocked, four come back.
     */
    public final LinkedList<JSONObject> fetchResults(String keyword) {
        LinkedList<JSONObject> list = new LinkedList<>();
        try {
            JSONObject result = new TjsApi()
                    .search(keyword);

            if (result != null) {
                JSONObject data = result.optJSONObject("data");
                JSONArray list1 = data.optJSONArray("list");
                if (list1 !=null) {
                    for (int i = 0; i < list1.length(); i++) {
                        JSONObject jsonObject = list1.optJSONObject(i);
                        String name = jsonObject.optString("video_name");
                        boolean isBlocked = FilterManager.getInstance().isBlocked(name);
                        if (!isBlocked) {
                            list.add(jsonObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public final void search() {
        try {
            Observable
                    .just(keyword)
                    .map((Function<String, LinkedList>) s -> fetchResults(s))
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .doOnSubscribe(disposable -> {
                        // The spinner appears only for page 1, and doFinally hides it whether the
                        // request completes, fails or is disposed.
                        if (page == 1) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    })
                    .doFinally(() -> swipeRefreshLayout.setRefreshing(false))
                    .subscribe(new SearchObserver(this, null));

        } catch (Exception e) {
            // Catches failures while building or subscribing the chain and hides a spinner that
            // may already be showing.
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void bindAdapter(TjsAdapter adapter)
    {

    }
}
