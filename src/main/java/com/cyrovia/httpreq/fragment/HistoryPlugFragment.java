/*
 * Shows the plug history read from HistoryStore in a list and lets the user pick or share an
 * entry. initView builds the RecyclerView and adapter, initData loads the history into that
 * adapter through an RxJava Observable, and initListener wires item and child taps. Picking an
 * item that carries JSON saves its content under a preference key, records the use in HistoryStore
 * on a background thread, returns the JSON to the host activity as its result and finishes that
 * activity. The child-click handler shares the item's content as plain text.
 */
package com.cyrovia.httpreq.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LayoutIds;
import common.ViewIds;

import c3.HistoryStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.LinearItemDecoration;
import com.cyrovia.httpreq.adapter.PlugListAdapter;

import model.PlugItem;

import java.util.ArrayList;
import java.util.List;


import org.json.JSONObject;

import mvp.BasePresenter;

import app.net.BaseObserver;

import lifecycle.RxLifecycleUtils;

import app.common.PrefsHelper;
import app.common.ShareHelper;
import app.common.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class HistoryPlugFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public PlugListAdapter adapter;
    /**
     * Starts empty and is handed to the adapter in initView; loadHistory later swaps the adapter's
     * data with setNewData.
     */
    public ArrayList<PlugItem> plugItems = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_history_plug;
    }

    @Override
    public void initData() {
        loadHistory();
    }

    @Override
    public void initListener() {
        // adapter is created in initView, so this needs initView to have run first.
        adapter.setOnItemClickListener(this::onPlugSelected);
        adapter.setOnItemChildClickListener(this::onPlugShare);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearItemDecoration itemDecoration1 = new LinearItemDecoration.Builder(getContext())
                .setDividerSize(1.f)
                .setColor(Color.LTGRAY)
                .setIncludeLast(true)
                .build();
        recyclerView.addItemDecoration(itemDecoration1);
        adapter = new PlugListAdapter(plugItems);
        recyclerView.setAdapter(adapter);
        // The empty layout shows whenever the adapter holds no items, including before loadHistory
        // delivers.
        adapter.setEmptyView(LayoutIds.layout_empty, recyclerView);
    }

    /**
     * Only items whose getJson is non-null close the activity; any other item shows an error toast
     * and leaves the screen open.
     */
    private void onPlugSelected(BaseQuickAdapter adapter, View view, int position) {
        PlugItem clickedItem = (PlugItem) this.adapter.getItem(position);
        JSONObject json = clickedItem.getJson();
        if (json != null) {
            PrefsHelper.put("last_plug", clickedItem.getContent());

            // The application context is captured because finish() below ends the activity while
            // the background thread is still writing to HistoryStore.
            final Context appContext = getContext().getApplicationContext();
            new Thread(() -> reportPlugUse(appContext, clickedItem)).start();

            // The caller receives the plug JSON as text in the "data" extra together with
            // RESULT_OK.
            String result = json.toString();
            Intent data = new Intent();
            data.putExtra("data", result);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            ToastUtils.showShort("出错了");
        }
    }

    private void reportPlugUse(Context context, PlugItem item) {
        new HistoryStore(context).add(item.getTitle(), item.getContent());
    }

    /**
     * Shares only the item's content string, as text/plain, through ShareHelper.
     */
    private void onPlugShare(BaseQuickAdapter adapter, View view, int position) {
        PlugItem clickedItem = (PlugItem) this.adapter.getItem(position);
        String info = clickedItem.getContent();
        ShareHelper.share(getContext(), "选择", "分享插件", info,
            "text/plain", null);
    }

    @SuppressLint("CheckResult")
    public final void loadHistory() {
        // No subscribeOn is applied, so fetchHistory and queryAll run on the thread that calls
        // loadHistory, and onSuccess runs on that same thread.
        Observable.create(this::fetchHistory)
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(new BaseObserver<List>(this) {
                @Override
                public void onSuccess(List items) {
                    adapter.setNewData(items);
                }
            });
    }

    /**
     * Emits the whole history list once and then completes; an exception thrown by queryAll is
     * routed to the observer's onError by Observable.create.
     */
    private void fetchHistory(ObservableEmitter<List> emitter) {
        emitter.onNext(new HistoryStore(getContext()).queryAll());
        emitter.onComplete();
    }

    @Override
    public boolean useEventBus() {
        return false;
    }


}
