/*
 * Filter screen that shows a 3-column grid of BajieBean results under a header of three
 * single-select rows: type, region and genre. Tapping a label records the selection, resets page
 * to 1 and reloads. Scrolling to the end increments page and loads again. loadMovies passes the
 * three selected indexes and the page to FilterRepository on subscription and hands the result to
 * FilterObserver. initView must run first, because initData and initListener use the adapter and
 * the filter rows it creates.
 */
package com.cyrovia.rr;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.common.DensityUtil;
import app.video.rr.FilterObserver;
import app.video.rr.FilterRepository;
import app.video.rr.Ids;
import app.video.rr.Layouts;

import com.cyrovia.video.model.entity.BajieBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.GridItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RRFilterFragment extends BaseFragment {
    public List<BajieBean> items = new ArrayList<>();
    public BajieListAdapter adapter;
    public RecyclerView recyclerView;
    public RecyclerView recyclerView1;
    public RecyclerView recyclerView3;
    public RecyclerView recyclerView4;
    public String[] typeLabels = {"全部", "电影", "电视剧", "综艺", "纪录片", "动漫"};
    public static String[] typeKeys = {"all", "movie", "series", "veriety", "documentary", "cartoon"};

    public static String[] regionLabels = {"全部", "美剧", "韩剧", "日剧", "英剧", "国产剧"};
    public static String[] regionKeys = {"all", "usk", "kr", "jp", "uk", "chn"};

    public static String[] genreLabels = {"全部", "剧情", "喜剧", "动作", "爱情", "犯罪", "战争", "恐怖"};
    public static String[] genreKeys = {"all", "plot", "comedy", "action", "love", "crime", "war", "terror"};

    /**
     * 1-based page number: set back to 1 on any filter change and incremented on each load-more
     * request.
     */
    public int page = 1;

    /**
     * The selected positions are read before the observable is created, so the request uses the
     * selections made at call time. Positions, not the key strings, are passed to the repository.
     */
    public final void loadMovies() {
        final int selectedTypeIndex = ((FilterAdapter) recyclerView1.getAdapter()).getSelectedPosition();
        final int selectedRegionIndex = ((FilterAdapter) recyclerView3.getAdapter()).getSelectedPosition();
        final int selectedGenreIndex = ((FilterAdapter) recyclerView4.getAdapter()).getSelectedPosition();

        Observable
                .create(
                        (ObservableOnSubscribe<Object>)
                                emitter -> {
                                    final Object obj = FilterRepository.getInstance().filter(selectedTypeIndex, selectedRegionIndex, selectedGenreIndex, page);
                                    emitter.onNext(obj);
                                    emitter.onComplete();
                                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new FilterObserver(this, null));
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_channel_filter;
    }

    @Override
    public void initData() {
        loadMovies();
    }

    @Override
    public void initListener() {
        // Load-more requests grow the page number on the same filter selection.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadMovies();
            }
        }, recyclerView);

        // A long press only logs the item's name and id, and returns true to consume the event.
        this.adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                BajieBean item = RRFilterFragment.this.adapter.getItem(position);
                Log.e("RRFilterFragment", "onItemLongClick: " + item.getVod_name() + "," + item.getVod_id());
                return true;
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showMsg(String title, String message) {

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(Ids.recyclerView);
        // A 4 dp margin is used as the grid's edge margin and as the spacing between cells.
        int margin = DensityUtil.dp2px(getActivity(), 4.0F);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(getActivity());
        builder.color(android.R.color.transparent);
        builder.margin(margin, margin);
        builder.spacing(margin);
        builder.includeEdge(true);
        builder.showFirstLine(true);
        GridItemDecoration baseDividerDecoration = builder.build();
        recyclerView.addItemDecoration(baseDividerDecoration);
        adapter = new BajieListAdapter(items);
        // The header stays visible when the result list is empty, so the filters can still be
        // changed.
        adapter.setHeaderFooterEmpty(true, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The filter header is added as a header view of the grid adapter, so it scrolls along
        // with the results.
        View view = LayoutInflater.from(getActivity()).inflate(Layouts.fragment_channel_filter_header, null);
        recyclerView1 = (RecyclerView) view.findViewById(Ids.recyclerView1);
        recyclerView3 = (RecyclerView) view.findViewById(Ids.recyclerView3);
        recyclerView4 = (RecyclerView) view.findViewById(Ids.recyclerView4);

        setupFilterRow(recyclerView1, typeLabels);
        setupFilterRow(recyclerView3, regionLabels);
        setupFilterRow(recyclerView4, genreLabels);

        adapter.addHeaderView(view);
    }

    /**
     * Sets up one horizontal row of labels. The list from Arrays.asList is fixed-size, so the row
     * cannot grow or shrink. A click moves the highlight, rebinds every row, restarts at page 1
     * and reloads with the new filters.
     */
    public final void setupFilterRow(RecyclerView recyclerView, String[] data) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        List<String> dataList = Arrays.asList(data);
        FilterAdapter adapter = new FilterAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                adapter.setSelectedPosition(position);
                // A full rebind is needed because both the previous and the new selection change
                // appearance.
                adapter.notifyDataSetChanged();
                page = 1;
                loadMovies();
            }
        });
    }

    public final void clearFilter() {
    }
}
