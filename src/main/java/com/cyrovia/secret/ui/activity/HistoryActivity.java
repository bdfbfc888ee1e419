/*
 * Lists history records. Up to 1000 rows, each holding a file path and a time, are read from
 * HistoryDao. For each file still on disk, its meta string is read with MetaUtil and parsed into
 * an InfoEntity by HomeModel.getInfo. Entries with non-empty content are kept and stamped with
 * their path and time. Loading starts from onCreateOptionsMenu, so the menu field is already set
 * when the completion step removes the clear item from an empty list. A tap opens DetailActivity,
 * a long press deletes one record, and the menu item clears everything.
 */
package com.cyrovia.secret.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.rx.RxSchedulers;
import app.App;
import com.cyrovia.secret.R;
import com.cyrovia.secret.data.dao.HistoryDao;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.ui.adapter.ItemWithTimeAdapter;
import com.cyrovia.md5.base.ToolbarActivity;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.secret.utils.MetaUtil;
import com.cyrovia.secret.utils.UiUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryActivity extends ToolbarActivity implements BaseQuickAdapter.OnItemLongClickListener {
    private static final String TAG = "HistoryActivity";
    private RecyclerView recyclerview;
    /**
     * The adapter is built on this list, so items appended by the loader appear after
     * notifyDataSetChanged, and removals by the adapter change it too.
     */
    private ArrayList<InfoEntity> localList = new ArrayList<>();
    private ItemWithTimeAdapter adapter;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_list);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        LinearItemDecoration decoration = new LinearItemDecoration.Builder(App.context)
                .setPadding(UiUtil.dp2px(8.0F))
                .setDividerSize(1.0F)
                .setColor(Color.LTGRAY)
                .setIncludeLastDivider(false)
                .build();
        recyclerview.addItemDecoration(decoration);
        adapter = new ItemWithTimeAdapter(localList);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent it = new Intent(this, DetailActivity.class);
            // The lambda's own parameter is also named adapter, so the field is reached through
            // this.
            it.putExtra("entity", this.adapter.getItem(position));
            startActivity(it);
        });
        recyclerview.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerview);
        adapter.setOnItemLongClickListener(this);
    }

    private void initData() {
        // The dao query and the file reads happen inside the emitter. The threads they run on come
        // from RxSchedulers.applySchedulers(this).
        Observable.create(emitter -> {
            HistoryDao dao = new HistoryDao();
            List<JSONObject> list = dao.query(1000);
            for (JSONObject jo : list) {
                String save_path = jo.optString("path");
                long time = jo.optLong("time");
                File file = new File(save_path);
                // Rows whose file no longer exists are skipped here but are left in the dao.
                if (file.exists()) {
                    String metaInfo = MetaUtil.parseInfo(file);
                    HomeModel model = new HomeModel();
                    InfoEntity data = model.getInfo(metaInfo);
                    // Entries that fail to parse, or that have empty content, are dropped.
                    if (data != null && !TextUtils.isEmpty(data.getContent())) {
                        data.setPath(save_path);
                        data.setTime(time);
                        emitter.onNext(data);
                    }
                }
            }
            emitter.onComplete();
        })
                .compose(RxSchedulers.applySchedulers(this))
                .doOnComplete(() -> {
                    // Once loading completes with nothing found, the clear-history item is
                    // removed, since there is nothing to clear.
                    if (localList.size() == 0) {
                        if (menu != null) {
                            menu.removeItem(R.id.clear_history);
                        }
                    }
                })
                .subscribe(entity -> {
                    // The cast is needed because Observable.create here emits untyped items.
                    localList.add((InfoEntity) entity);
                    adapter.notifyDataSetChanged();
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        // The menu is stored before initData runs so that the completion handler can remove an
        // item from it.
        this.menu = menu;
        initData();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_history) {
            new AlertDialog.Builder(HistoryActivity.this)
                    .setTitle("提示")
                    .setMessage("确定要删除所有记录吗？")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        HistoryDao dao = new HistoryDao();
                        dao.deleteAll();
                        UiUtil.toast("已清空");
                        // After clearing, the screen closes instead of emptying the list in place.
                        finish();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        new AlertDialog.Builder(HistoryActivity.this)
                .setTitle("提示")
                .setMessage("确定要删除这条记录吗？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    HistoryDao dao = new HistoryDao();
                    dao.delete(localList.get(position).getPath());
                    UiUtil.toast("已删除");
                    adapter.remove(position);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Returning true consumes the long press so it is not also handled as a tap.
        return true;
    }
}
