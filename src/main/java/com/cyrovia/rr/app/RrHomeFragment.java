/*
 * Shows a three-column grid of film sections for one channel, with the channel picked by tabs in a
 * header row. initView must run before initListener and initData, because both use the adapter,
 * list and tabs it creates. initData fetches the page named by the shared page and channel fields.
 * It flattens the response into header and content FilmSection pairs and emits that list to
 * HomeSubscriber. Pull-to-refresh resets page to 1, and load-more advances it, before each
 * refetch.
 */
package com.cyrovia.rr.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import lib.film.core.R;
import lib.film.core.RrApi;
import lib.film.core.home.HomeSubscriber;
import lib.film.core.home.TabSelectedListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseFragment;
import app.common.PrefsHelper;
import com.cyrovia.md5.app.video.entity.FilmSection;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RrHomeFragment extends BaseFragment {
    public RecyclerView listView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RrHomeAdapter adapter;
    public TabLayout tabLayout;
    public View head;
    /**
     * tabTitles and channelKeys are parallel arrays: tab i shows tabTitles[i] and carries
     * channelKeys[i] as its tag, so both must keep the same length and order.
     */
    public String[] tabTitles = {"美剧", "韩剧", "热门", "英剧", "日剧", "泰剧", "电影"};
    public String[] channelKeys = {
            "CHANNEL_USK",
            "CHANNEL_KR",
            "CHANNEL_INDEX",
            "CHANNEL_UK",
            "CHANNEL_JP",
            "CHANNEL_TH",
            "CHANNEL_MOVIE"
    };
    /**
     * Channel key sent with each page request; it starts as the first or second key, depending on
     * the saved preference read in initView.
     */
    public String channel;
    public List<FilmSection> sections = new LinkedList<>();
    /**
     * One-based page number for the next request.
     */
    public int page = 1;
    /**
     * Overwritten from the response's isEnd flag on each successful fetch, false when the flag is
     * absent.
     */
    public boolean hasEnded = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void initView() {
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setBackgroundColor(0xffffffff);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Shows the spinner straight away, since the first load starts without a pull gesture.
        swipeRefreshLayout.setRefreshing(true);

        // The header is inflated without a parent and then added to the adapter, so the tabs
        // scroll with the grid as its first row.
        head = (View) getLayoutInflater().inflate(R.layout.rr_header, null);

        tabLayout = head.findViewById(R.id.tabs);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]).setTag(channelKeys[i]));
        }
        channel = channelKeys[0];
        // Only the stored value "hanju" changes the starting tab, to index 1; any other value,
        // including the default "meiju", keeps index 0 and the first channel.
        String videoModle = (String) PrefsHelper.get("videoModle", "meiju");
        if ("hanju".equals(videoModle)) {
            channel = channelKeys[1];
            tabLayout.selectTab(tabLayout.getTabAt(1));
        }
        listView = mRootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        listView.setLayoutManager(gridLayoutManager);

        // The adapter wraps this fragment's sections list instance.
        adapter = new RrHomeAdapter(sections);
        listView.setAdapter(adapter);
        adapter.addHeaderView(head);
        adapter.bindToRecyclerView(listView);
    }

    @Override
    public void initListener() {
        // The section's dramaId, title and coverUrl are copied into id, title and cover keys, the
        // same JSON shape RrMoreActivity sends to RrAppDetailActivity.
        adapter.setSectionListener((RrHomeAdapter.ItemClickListener) (section, header, sectionId) -> {
            try {
                JSONObject playJson = new JSONObject();
                playJson.put("id", section.optString("dramaId"));
                playJson.put("title", section.optString("title"));
                playJson.put("cover", section.optString("coverUrl"));
                Intent intent = new Intent(getActivity(), RrAppDetailActivity.class);
                intent.putExtra("json", playJson.toString());
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            FilmSection section = (FilmSection) adapter.getItem(position);
            // Only header rows react. The content for a header sits at position + 1, which
            // initData guarantees by always adding a header and its content back to back.
            if (section.isHeader) {
                Bundle bundle = new Bundle();
                bundle.putString("title", section.header);
                bundle.putString("json", ((FilmSection) adapter.getItem(position + 1)).t.toString());
                openActivityWithBundle(RrMoreActivity.class, bundle);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at the first page of the current channel.
                page = 1;
                initData();
            }
        });

        adapter.setOnLoadMoreListener(() -> {
            // Incremented before the fetch, so after the first page the next call asks for page 2.
            page++;
            initData();
        }, listView);

        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
    }

    public final void onDataReset() {
    }

    @Override
    public void initData() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {

            // The request uses whatever page and channel hold when the observable is subscribed.
            String json = RrApi.getChannelPage(page, channel);

            List<FilmSection> mData = new LinkedList<>();
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // If the response has no data object, this call throws. The catch below logs
                    // it and an empty list is emitted.
                    hasEnded = data.optBoolean("isEnd", false);

                    JSONArray jsonArray = data.optJSONArray("sections");

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String id = obj.optString("id");
                            String title = obj.optString("name");
                            String sectionType = obj.optString("sectionType");
                            JSONArray items = obj.optJSONArray("sectionContents");
                            // Sections with no contents array, or with exactly one entry, are
                            // dropped; an empty array passes here but adds nothing below.
                            if (items == null || items.length() == 1) {
                                continue;
                            }
                            // Only VIDEO sections produce entries; sections of any other type are
                            // ignored.
                            if ("VIDEO".equalsIgnoreCase(sectionType)) {
                                if (items != null && items.length() > 0) {
                                    JSONObject filmJson = items.getJSONObject(0);
                                    // If the first entry carries "series", every entry with a series
                                    // becomes its own header and series pair, keyed by that entry's
                                    // id and title. Otherwise the whole section becomes one header
                                    // followed by its items. Either way each header is immediately
                                    // followed by its content.
                                    if (filmJson != null && filmJson.has("series")) {
                                        for (int j = 0; j < items.length(); j++) {
                                            JSONObject film = items.getJSONObject(j);
                                            String splitTag = film.optString("id");
                                            String originTitle = film.optString("title");
                                            JSONArray series = film.optJSONArray("series");
                                            // Entries without a series array are skipped, so three
                                            // films of which one lacks series give four list
                                            // entries: two header and content pairs.
                                            if (series == null) {
                                                continue;
                                            }
                                            mData.add(new FilmSection(true, originTitle, splitTag));
                                            mData.add(new FilmSection(series));
                                        }

                                    } else {
                                        // For example, a section with five items becomes two list
                                        // entries: a header carrying the section name and id, then
                                        // one content entry holding all five items.
                                        mData.add(new FilmSection(true, title, id));
                                        mData.add(new FilmSection(items));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                // A parse error stops the loop but keeps the entries already built, and those are
                // still emitted.
                e1.printStackTrace();
            }

            // Exactly one list is emitted per fetch, even when it is empty.
            emitter.onNext(mData);
            emitter.onComplete();
        })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new HomeSubscriber(this, this, false));
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns no presenter; this fragment does its own loading in initData.
        return null;
    }

    @Override
    public void showMsg(String msg, String code) {

    }

}
