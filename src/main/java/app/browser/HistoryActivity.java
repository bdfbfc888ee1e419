/*
 * Lists recent history entries from HistoryStore and lets the user reopen, delete or clear them.
 * initData fills records, the list the adapter was built on, and refreshes the adapter when
 * loading completes. Tapping an entry returns its URL to the caller as a result and closes the
 * screen. A long press deletes one entry after confirmation, and the menu action clears everything
 * and closes without a result.
 */
package app.browser;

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

import app.common.DensityUtil;
import app.common.TextUtils2;
import utils.ShareUtils2;
import app.common.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.LinearItemDecoration;
import com.cyrovia.xiutan.R;

import java.util.ArrayList;
import java.util.List;

import app.storage.CollectStore;
import app.storage.FavoriteItem;
import app.storage.HistoryStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import lifecycle.RxLifecycleUtils;

import mvp.Presenter;

public class HistoryActivity extends BaseMvpActivity {

    /**
     * Shared by the adapter and loadRecords. Row positions reported by the adapter index into this
     * list.
     */
    public ArrayList<FavoriteItem> records = new ArrayList<>();

    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setTitle("");

        recyclerView = findViewById(R.id.t);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        float padding = DensityUtil.dp2px(this, 8);
        RecyclerView.ItemDecoration decoration = new LinearItemDecoration.Builder(this)
                .setOffsets(padding)
                .setDividerSize(1)
                .setColor(Color.LTGRAY)
                .setIncludeLast(true)
                .build();
        recyclerView.addItemDecoration(decoration);
        // Each row shows the entry's title and its time formatted by ShareUtils2.
        adapter = new BaseQuickAdapter<FavoriteItem, BaseViewHolder>(R.layout.f, records) {
            @Override
            public void convert(BaseViewHolder holder, FavoriteItem item) {
                String title = item.getTitle();
                long time = item.getTime();

                TextView tv = holder.getView(R.id.C);
                tv.setText(title);

                holder.setText(R.id.A, ShareUtils2.formatTime(time));
            }

        };
        recyclerView.setAdapter(adapter);

        // Shown while the list has no rows, which includes the moment before loading completes.
        adapter.setEmptyView(R.layout.empty_view, recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is ignored, and every item is reported as handled.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.a) {

            // Only the menu item with this id asks for confirmation before clearing.
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("")
                    .setPositiveButton(android.R.string.ok, this::clearRecords)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        return true;
    }

    @Override
    public void initListener() {

        // confirmDelete returns true, which consumes the long press so the item click does not
        // also fire.
        adapter.setOnItemLongClickListener((quickAdapter, view, position) -> confirmDelete(quickAdapter, view, position));

        adapter.setOnItemClickListener((quickAdapter, view, position) -> returnSelectedUrl(quickAdapter, view, position));

    }

    private void clearRecords(DialogInterface dialogInterface, int i) {

        HistoryStore store = new HistoryStore(getApplicationContext());
        // Clears the whole store, then finishes without setResult. The caller therefore sees a
        // non-OK result and loads nothing.
        store.clear();

        ToastUtils.showShort("");
        finish();
    }

    @Override
    public void initData() {

        // The emitter never emits items; records is filled as a side effect, and refreshList
        // redraws when completion arrives.
        Observable.create((emitter) -> loadRecords(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnComplete(() -> refreshList())
                .subscribe();
    }

    private void loadRecords(ObservableEmitter emitter) {

        HistoryStore store = new HistoryStore(getApplicationContext());
        // Capped at 500 entries, appended after anything already in records.
        List<FavoriteItem> list = store.getRecent(500);
        records.addAll(list);

        emitter.onComplete();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    private boolean confirmDelete(BaseQuickAdapter quickAdapter, View view, int position) {

        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("确定要删除这条记录吗？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteRecord(position, quickAdapter, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        return true;
    }

    /**
     * position was captured when the dialog opened. The entry is removed from the store by its URL
     * first, then the row at that same position is removed through the adapter.
     */
    private void deleteRecord(int position, BaseQuickAdapter quickAdapter, DialogInterface dialog, int which) {

        FavoriteItem item = records.get(position);

        HistoryStore store = new HistoryStore(getApplicationContext());
        store.removeByUrl(item.getUrl());

        ToastUtils.showShort("");
        quickAdapter.remove(position);
    }

    private void returnSelectedUrl(BaseQuickAdapter quickAdapter, View view, int position) {

        FavoriteItem item = (FavoriteItem) adapter.getItem(position);
        // Returns the launching intent with a url extra added. BrowserActivity reads that extra
        // when the request code is 102.
        setResult(RESULT_OK, getIntent().putExtra("url", item.getUrl()));
        finish();
    }

}
