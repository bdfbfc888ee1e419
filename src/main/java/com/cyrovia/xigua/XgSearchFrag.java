/*
 * Base for search-result grids. A subclass supplies the first keyword through getSearchKey, and
 * later keywords arrive as SearchEvent on the main thread through the event bus. search starts a
 * new query only when the keyword changed or no results are held. loadSearchResults fetches
 * long-video results on an IO thread, keeps the entries addIfFree accepts, and hands the list to
 * SearchSubscriber. The refresh spinner turns on at subscription and off in doFinally, whether the
 * query succeeds or fails.
 */
package com.cyrovia.xigua;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.media.video.model.event.SearchEvent;
import base.app.xigua.Ids;
import base.app.xigua.Layouts;
import base.app.xigua.SearchSubscriber;
import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.context.Constants;
import app.common.DensityUtil;
import app.util.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.GridItemDecoration;

import okhttp3.Headers;

import org.greenrobot.eventbus.Subscribe;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract  class XgSearchFrag extends BaseFragment {
    public XgSearchAdapter adapter;
    public RecyclerView listView;
    public String keyword;
    public int page  = 1;
    public List<JSONObject> items = new LinkedList<>();

    public SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return Layouts.layout_list;
    }

    /**
     * Searches at startup only when the subclass returns a non-empty key.
     */
    @Override
    public void initData() {
        String key = getSearchKey();
        if (!TextUtils.isEmpty(key)) {
            search(new SearchEvent(key));
        }
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the held results and reruns the current keyword.
                page = 1;
                items.clear();
                loadSearchResults(keyword);

            }
        });

        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            final JSONObject data = XgSearchFrag.this.adapter.getItem(position);
            Intent intent = new Intent(getActivity(), XgDetailActivity.class);
            intent.putExtra("json", data.toString());
            startActivity(intent);
        });

    }

    @Override
    public void initView() {

        if(swipeRefreshLayout!=null){
            return;
        }


        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById (
                  Ids.swipeRefreshLayout );

        swipeRefreshLayout.setColorSchemeResources(
                  android.R.color.holo_red_light, android.R.color.holo_orange_light,
                  android.R.color.holo_green_light);


        listView = (RecyclerView)mRootView.findViewById(Ids.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        listView.setLayoutManager(gridLayoutManager);
        addGridDecoration(listView);
        adapter = new XgSearchAdapter(items);
        listView.setAdapter(adapter);
        adapter.bindToRecyclerView(listView);

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public abstract String getSearchKey();


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(SearchEvent searchEvent) {
        // Repeating the current keyword while results are held does nothing. Repeating it with an
        // empty list runs the query again.
        if (keyword == null || !keyword.equals(searchEvent.getKey()) || items.size() <=0) {
            keyword = searchEvent.getKey();
            page = 1;
            items.clear();
            // Notifies after clearing so the grid empties before the new results arrive.
            adapter.notifyDataSetChanged();
            loadSearchResults(keyword);
        }
    }


    public final void loadSearchResults(String key) {
        try {
            Observable.just(key)
                      .map((Function<String, List<JSONObject>>) query -> {
                          List<JSONObject> tmpItems = new ArrayList<>();
                          // The UTF-8 URL-encoded keyword goes into both the request path and the
                          // Referer header.
                          String searchKey = URLEncoder.encode(query, "utf-8");
                          String listUrl = "https://www.ixigua.com/api/searchv2/lvideo/"+searchKey+"/0?debug_model=true";
                          Headers.Builder builder = new Headers.Builder();
                          builder.set("Referer", "https://www.ixigua.com/search/"+searchKey+"/?logTag=594535e3690f17a88cdb&typeIndex=1&tab_name=search");
                          builder.set("User-Agent", Constants.USER_AGENT );
                          String response =
                                    HttpUtils.fetch(listUrl, true, builder.build());

                          JSONObject data = new JSONObject(response);
                          // Only the first element of data.data is examined, and only when its
                          // type is "lvideo". Its display value may be an array of entries or a
                          // single object, and any other type leaves the list empty.
                          JSONArray array  = data.optJSONObject("data").optJSONArray("data");
                          if(array.length()>0) {
                              JSONObject data2 = array.getJSONObject(0);
                              String type = data2.getString("type");
                              if(type.equals("lvideo")){
                                  Object object = data2.optJSONObject("data").opt("display");
                                  if(object instanceof JSONArray){
                                      JSONArray array2 = (JSONArray)object;
                                      for(int i=0; i<array2.length(); i++){
                                          JSONObject episode = array2.getJSONObject(i);
                                          addIfFree(tmpItems, episode);
                                      }
                                  }else if(object instanceof JSONObject){
                                      addIfFree(tmpItems, (JSONObject)object);
                                  }
                              }
                          }



                          return tmpItems;
                      })
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .compose(RxLifecycleUtils.bindToLifecycle(this))
                      .doOnSubscribe((Consumer<Disposable>) disposable -> {
                          swipeRefreshLayout.setRefreshing(true);
                      })
                      .doFinally(() -> swipeRefreshLayout.setRefreshing(false))
                      .subscribe(new SearchSubscriber(this, null));
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }
    }



    /**
     * Adds 4dp transparent margins and spacing around the grid cells.
     */
    public void addGridDecoration(RecyclerView view) {
        int margin = DensityUtil.dpToPx(getActivity(), 4.0F);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(getActivity());
        builder.color(android.R.color.transparent);
        builder.margin(margin, margin);
        builder.spacing(margin);
        builder.showFirstLine(false);
        builder.showLastLine(true);
        GridItemDecoration gridItemDecoration = builder.build();
        view.addItemDecoration(gridItemDecoration);
    }


    /**
     * Keeps an item only when its first album_content entry has album_subscript_name equal to the
     * literal 免费. An empty album_content array makes getJSONObject throw JSONException, and that
     * ends the whole search with an error instead of skipping the item.
     */
    public final void addIfFree(List<JSONObject> list, JSONObject item) throws JSONException {
        String tips =  item.optJSONArray("album_content").getJSONObject(0).optString("album_subscript_name");
        if(tips.equals("免费")){
            list.add(item);
        }
    }
}
