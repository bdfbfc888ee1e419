/*
 * Shows the saved favorites from CollectStore in a list. Tapping a row returns its URL to the
 * caller and closes the screen. Long-pressing a row deletes that one entry after a confirmation
 * dialog, and the menu action clears every entry. The favorites list is shared state: initData
 * fills it, and the adapter built in initView displays it, so refreshAdapter needs initView to
 * have run first.
 */
package browser;

import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.TextUtils2;
import app.common.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.LinearItemDecoration;
import com.cyrovia.xiutan.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import lifecycle.RxLifecycleUtils;

import app.storage.CollectStore;
import app.storage.FavoriteItem;

import mvp.Presenter;

public class FavoritesActivity extends BaseMvpActivity {
    /**
     * Passed to the adapter as its data list, so filling or removing from it changes what the
     * RecyclerView shows.
     */
    public ArrayList<FavoriteItem> favorites = new ArrayList<>();
    public BaseQuickAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public Presenter createPresenter() {
        // The screen has no presenter; all store access happens directly in this activity.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public void getIntent(Intent intent) {
    }

    @Override
    public void initData() {
        // No scheduler is applied, so loadFavorites runs on the subscribing thread. Its completion
        // triggers refreshAdapter, and the lifecycle binding ties the subscription to this
        // activity.
        Observable.create(this::loadFavorites).compose(RxLifecycleUtils.bindToLifecycle(this)).doOnComplete(this::refreshAdapter).subscribe();
    }

    private void loadFavorites(ObservableEmitter emitter) {
        CollectStore repository = new CollectStore(getApplicationContext());
        // Passes a limit of 500 to the store.
        List list = repository.getRecent(500);
        favorites.addAll(list);
        // Completes without emitting items; the data travels through the shared favorites list,
        // not the stream.
        emitter.onComplete();
    }

    @Override
    public void initListener() {
        adapter.setOnItemLongClickListener((adapter1, view, position) -> {
            new AlertDialog.Builder(FavoritesActivity.this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("确定要删除这条记录吗？")
                    .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                        CollectStore repository = new CollectStore(getApplicationContext());
                        // The store entry is deleted before adapter1.remove, so
                        // favorites.get(position) still refers to the row that was pressed.
                        repository.removeByUrl(favorites.get(position).getUrl());
                        ToastUtils.showShort("已删除");
                        adapter1.remove(position);
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        });
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            FavoriteItem item = (FavoriteItem) adapter.getItem(position);
            // Puts the chosen URL under the "url" extra on this activity's own intent and returns
            // it with RESULT_OK.
            setResult(RESULT_OK, getIntent().putExtra("url", item.getUrl()));
            finish();
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        setTitle("我的收藏");
        recyclerView = findViewById(R.id.t);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Converts 8 dp to pixels for the divider offsets.
        float offset = DensityUtil.dpToPx(this, 8.0F);
        LinearItemDecoration decoration = new LinearItemDecoration.Builder(this)
                .setOffsets(offset)
                .setDividerSize(1.0F)
                .setColor(Color.LTGRAY)
                .setIncludeLast(true)
                .build();
        recyclerView.addItemDecoration(decoration);
        adapter = new BaseQuickAdapter<FavoriteItem, BaseViewHolder>(R.layout.f, favorites) {
            @Override
            public void convert(BaseViewHolder holder, FavoriteItem item) {
                String title = item.getTitle();
                long time = item.getTime();
                TextView tvTitle = (TextView) holder.getView(R.id.C);
                tvTitle.setText(title);
                // Shows the stored time as relative text rather than the raw timestamp.
                holder.setText(R.id.A, TextUtils2.formatRelativeTime(time));
            }
        };
        recyclerView.setAdapter(adapter);

        // The empty view appears whenever the list is empty, for example if nothing was loaded or
        // after the last row is deleted.
        adapter.setEmptyView(R.layout.empty_view, recyclerView);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is not used; this method reports every selection as handled.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.a) {
            new AlertDialog.Builder(FavoritesActivity.this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("确定要清空记录吗？")
                    .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                        CollectStore repository = new CollectStore(getApplicationContext());
                        repository.clear();
                        ToastUtils.showShort("已清空");
                        // After clearing the store the screen closes instead of emptying the
                        // in-memory list, so stale rows are never left on screen.
                        finish();
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
        return true;
    }
}
