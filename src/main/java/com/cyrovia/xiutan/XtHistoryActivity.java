/*
 * Shows the browsing history kept in HistoryStore as a list of titles and times. A long-press
 * deletes one entry after confirmation, the options menu clears the whole history, and a tap
 * returns that entry's URL as the activity result. Data is read when initData subscribes to an
 * Observable. Its completion triggers an adapter refresh, and the subscription is tied to the
 * activity lifecycle so it is dropped once the screen goes away.
 */
package com.cyrovia.xiutan;

import app.storage.CollectStore;
import app.storage.FavoriteItem;
import app.storage.HistoryStore;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.LinearItemDecoration;

import java.util.ArrayList;

import common.CommonLayouts;

import mvp.BasePresenter;

import res.Ids;
import res.Layouts;
import res.Menus;

import app.common.DensityUtil;
import utils.ShareUtils2;
import app.common.ToastUtils;

import io.reactivex.Observable;
import lifecycle.RxLifecycleUtils;
import io.reactivex.ObservableEmitter;

public class XtHistoryActivity extends BaseMvpActivity {

    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    /**
     * History entries reuse FavoriteItem. This list is the adapter's backing data, and loadHistory
     * fills it.
     */
    public ArrayList<FavoriteItem> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return Layouts.activity_record_list;
    }

    @Override
    public void handleIntent(Intent bundle) {

    }

    @Override
    public void initView() {
        setTitle("浏览记录");
        recyclerView = findViewById(Ids.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider spacing is 8dp, converted to pixels for this device.
        final float height = DensityUtil.dp2px(this, 8);
        final LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(this)
                .setDividerSize(height)
                .setLineHeight(1)
                .setColor(Color.LTGRAY)
                .setIncludeLast(true)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new BaseQuickAdapter<FavoriteItem, BaseViewHolder>(Layouts.item_record, items) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, FavoriteItem o) {
                final String title = o.getTitle();
                final long time = o.getTime();
                ((TextView)baseViewHolder.getView(Ids.title_text)).setText(title);
                // Each row shows the entry's title and its time formatted by ShareUtils2.
                baseViewHolder.setText(Ids.time_text, ShareUtils2.formatTime(time));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(CommonLayouts.empty_view, recyclerView);
    }

    @Override
    public void initData() {
        // No subscribeOn is applied, so the store read happens on the subscribing thread. The
        // stream carries no items, and its completion is what calls refreshAdapter.
        Observable.create(emitter -> loadHistory(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnComplete(() -> refreshAdapter())
                .subscribe();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initListener() {
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whatever the superclass returns, this method reports the item as handled.
        super.onOptionsItemSelected(item);
        if(item.getItemId() == Ids.clear_all){
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                    .setMessage("确定要清空记录吗？")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> clearAll(dialog, which))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        return true;
    }

    private void loadHistory(ObservableEmitter emitter) {
        final HistoryStore store = new HistoryStore(getApplicationContext());
        // Adds the entries HistoryStore returns for a count of 500 to the end of items.
        items.addAll(store.getRecent(500));
        // Completing without emitting tells the chain the list is filled.
        emitter.onComplete();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void clearAll(DialogInterface dialog, int which) {
        new HistoryStore(getApplicationContext()).clear();
        ToastUtils.showShort("已清空");
        // After wiping the store the activity closes without setting a result, so the caller
        // reloads nothing and only updates its favorite icon.
        finish();
    }

    private void deleteItem(int position, BaseQuickAdapter adapter, DialogInterface dialog, int which) {
        final HistoryStore store = new HistoryStore(getApplicationContext());
        // Looks up the URL by position before adapter.remove(position) takes that row away.
        store.removeByUrl(items.get(position).getUrl());
        ToastUtils.showShort("已删除");
        adapter.remove(position);
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                .setMessage("确定要删除这条记录吗？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteItem(position, adapter, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns the tapped entry's URL under "url" with RESULT_OK, which XiuTanActivity loads.
        // The field adapter is read because the parameter shadows it.
        setResult(RESULT_OK, getIntent().putExtra("url", ((FavoriteItem)this.adapter.getItem(position)).getUrl()));
        finish();
    }
}
