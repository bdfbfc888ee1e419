/*
 * Shows a paged three-column grid of albums and opens XgDetailActivity for a tapped one. loadFilms
 * fetches the page numbered by the page field through XgApi on an IO thread and delivers the
 * albumList items on the main thread. There, page 1 replaces the list and later pages append to
 * it. Pull-to-refresh resets page to 1, reaching the end increments it, and a failed later page
 * steps it back. initView must run before initData and initListener, since both use the views and
 * adapter it creates.
 */
package com.cyrovia.xigua;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.app.video.ViewIds;
import base.app.xigua.Ids;
import base.app.xigua.Layouts;
import base.app.xigua.XgApi;
import mvp.BasePresenter;
import app.common.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.GridItemDecoration;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XgFilmFragment extends BaseFragment {

    public XgListAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public int page  = 1;
    /**
     * Given to XgListAdapter in initView as its data list.
     */
    public List<JSONObject> items = new LinkedList<>();

    public boolean isLoading  = false;


    /**
     * Fetches 18 albums for the current page. Page 1 turns on the refresh indicator. It is turned
     * off when a list is emitted or when the request fails.
     */
    public final void loadFilms() {

        if(page==1){
            swipeRefreshLayout.setRefreshing(true);
        }
        Observable.create((ObservableOnSubscribe<List<JSONObject>>) emitter -> {
            List<JSONObject> tmpList = new LinkedList<>();
            try {
                XgApi xgApi = new XgApi();
                // page is read when the IO-thread lambda runs, so it has to be set before
                // loadFilms is called.
                String st = xgApi.getAlbums(301l, page, 18);
                JSONObject data = new JSONObject(st);
                JSONArray array =  data.optJSONObject("data").optJSONArray("albumList");
                // A missing data object or albumList throws here, and the catch turns that into
                // onError.
                for(int i=0; i<array.length(); i++){
                    JSONObject item = array.getJSONObject(i);
                    tmpList.add(item);
                }
                emitter.onNext(tmpList);

            } catch (Exception e) {
                e.printStackTrace();
                // The onComplete that follows an onError is not delivered, because the observable
                // has already terminated.
                emitter.onError(e);
            }
            emitter.onComplete();
        })
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe((Consumer<List<JSONObject>>) tmpList -> {
                      swipeRefreshLayout.setRefreshing(false);
                      // Old items are cleared only once the new first page actually has results,
                      // so a refresh that returns nothing keeps the current list.
                      if (tmpList.size() > 0) {
                          if (page == 1) {
                              items.clear();
                              adapter.notifyDataSetChanged();
                          }
                          adapter.addData(tmpList);
                      }

                      // An empty page ends load-more; any other result lets the adapter ask for
                      // the next page.
                      if(tmpList.size()==0){
                          adapter.loadMoreEnd();
                      }else {
                          adapter.loadMoreComplete();
                      }
                  }, (Consumer<Throwable>) throwable -> {
                      throwable.printStackTrace();
                      swipeRefreshLayout.setRefreshing(false);
                      // Steps page back so the next load-more requests the failed page again: a
                      // failure on page 3 leaves page at 2, and the next scroll asks for 3 once
                      // more. A failure on page 1 only stops the spinner.
                      if (page > 1) {
                          page--;
                          adapter.loadMoreComplete();
                      }
                  }, () -> {

                  });

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return Layouts.xg_fragment_film;
    }

    @Override
    public void initData() {
        loadFilms();
    }

    @Override
    public void initListener() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;

                loadFilms();

            }
        });
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadFilms();
        }, recyclerView);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // Passes the tapped album's JSON as the "json" extra, which
            // XgDetailActivity.parseIntent parses.
            final JSONObject data = XgFilmFragment.this.adapter.getItem(position);
            Intent intent = new Intent(getActivity(), XgDetailActivity.class);
            intent.putExtra("json", data.toString());
            startActivity(intent);
        });

    }

    @Override
    public void initView() {

        // Later calls return at once, so the decoration and adapter are created only once per
        // fragment instance.
        if(swipeRefreshLayout!=null){
            return;
        }


        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById (
                  ViewIds.swipeRefreshLayout );

        swipeRefreshLayout.setColorSchemeResources(
                  android.R.color.holo_red_light, android.R.color.holo_orange_light,
                  android.R.color.holo_green_light);


        recyclerView = (RecyclerView)mRootView.findViewById(Ids.recyclerView);

        // 4dp converted to pixels, used for the transparent outer margin and the spacing between
        // cells.
        int margin = DensityUtil.dpToPx(getActivity(), 4.0F);

        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(getActivity());
        builder.color(android.R.color.transparent);
        builder.margin(margin, margin);
        builder.spacing(margin);
        builder.showFirstLine(false);
        builder.showLastLine(true);

        GridItemDecoration gridItemDecoration = builder.build();
        recyclerView.addItemDecoration(gridItemDecoration);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new XgListAdapter(items);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
