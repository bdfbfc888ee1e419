/*
 * Lists the files in a fixed subfolder of the app's external movies directory and lets the user
 * open or delete them. initData sets the refresh spinner, scanFiles emits one list of path and
 * name items, and the observer replaces the contents of fileItems, which is the same list instance
 * passed to the adapter, then stops the spinner on completion. Pull-to-refresh repeats the same
 * load. A tap opens the file with FileOpener, a long press offers two ways to delete one file, and
 * the options menu can delete every listed file and then close the screen. Bulk deletes work only
 * on the paths in fileItems, so files added after the last scan are not touched.
 */
package com.cyrovia.md5.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.EncryptAdapter;

import model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import router.FileOpener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;

@SuppressWarnings("rawtypes")
public class EncryptListActivity extends BaseMvpActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public EncryptAdapter adapter;
    /**
     * Filled by initData and read by position in the click handlers, so its order must match the
     * rows shown by the adapter.
     */
    public List<FileItem> fileItems = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_encrypt_list;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Replaces the default divider with a gray drawable; the null argument means no theme is
        // applied to the drawable.
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_gray_height, null));
        recyclerView.addItemDecoration(decoration);

        adapter = new EncryptAdapter(R.layout.list_item_encrypt_video, fileItems);
        // The empty layout is shown while the adapter has no rows, including before the first scan
        // finishes.
        adapter.setEmptyView(R.layout.layout_empty, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void handleIntent(Intent extras) {

    }

    @Override
    public void initData() {
        // The spinner is turned off in the observer's onComplete, so a load that ends in onError
        // leaves it showing.
        refreshLayout.setRefreshing(true);
        Observable.<List<FileItem>>create(emitter -> scanFiles(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<List<FileItem>>(this, false) {
                    @Override
                    public void onResult(List<FileItem> files) {
                        handleResult(files);
                    }

                    public void handleResult(List<FileItem> files) {
                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter holds this same instance.
                        fileItems.clear();
                        fileItems.addAll(files);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void scanFiles(ObservableEmitter<List<FileItem>> emitter) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // A missing or unreadable folder makes listFiles return null, and an empty list is emitted
        // instead.
        File[] files = new File(dir, StringDecoder.decode("", "")).listFiles();
        List<FileItem> list = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                list.add(new FileItem(file.getPath(), file.getName()));
            }
        }
        emitter.onNext(list);
        emitter.onComplete();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this::initData);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String filePath = fileItems.get(position).getPath();
        File file = new File(filePath);
        FileOpener.open(this, file.getName(), file.getAbsolutePath());
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        showItemMenu(position);
        return true;
    }

    public final void showItemMenu(int position) {
        final String filePath = fileItems.get(position).getPath();
        File file = new File(filePath);
        // If the file was removed outside this screen, no menu is shown and the row stays until
        // the next refresh.
        if (!file.exists()) {
            return;
        }
        // The order of the two labels decides which branch of onItemMenuClick handles each choice.
        String[] arr = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        new AlertDialog.Builder(this)
                .setItems(arr, (dialog, which) -> onItemMenuClick(filePath, position, file, dialog, which))
                .show();
    }

    private void onItemMenuClick(String filePath, int position, File file, DialogInterface dialog, int which) {
        switch (which) {
            // Option 0 deletes in the background through FileUtils and removes the row only when
            // that completes.
            case 0: {
                deleteItem(filePath, position);
            }
            break;
            // Option 1 deletes on the calling thread, ignores the return value of File.delete, and
            // removes the row at once.
            case 1: {
                file.delete();
                adapter.remove(position);
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
            break;
        }
    }

    /**
     * deleteFile emits no items, so onResult stays empty and the work that follows the delete
     * happens in onComplete.
     */
    public final void deleteItem(String filePath, final int position) {
        Observable.<String>create(emitter -> deleteFile(filePath, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onResult(String s) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The position was captured when the menu opened; if the delete fails,
                        // onComplete is not called and the row stays.
                        adapter.remove(position);
                        ToastUtils.showRes(R.string.delete_success);
                    }
                });
    }

    public static void deleteFile(String filePath, ObservableEmitter<String> emitter) {
        FileUtils.delete(filePath, true);
        emitter.onComplete();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_encrypt_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item with ID menu_play deletes every listed file without asking for confirmation.
        if (item.getItemId() == R.id.menu_play) {
            deleteAllItems();
            return true;
        } else if (item.getItemId() == R.id.menu_delete) {
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.confirmDeleteAll)
                    .setNegativeButton(StringDecoder.decode("", ""), this::onDeleteAllConfirm)
                    .setPositiveButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onDeleteAllConfirm(DialogInterface dialog, int which) {
        clearAllFiles();
    }

    public final void deleteAllItems() {
        // Each item is deleted inside map and then passed on unchanged, so onResult gets one item
        // for each deleted path.
        Observable.fromIterable(fileItems)
                .map(item -> {
                    String filePath = item.getPath();
                    FileUtils.delete(filePath, true);
                    return item;
                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<FileItem>(this) {
                    @Override
                    public void onResult(FileItem fileItem) {

                    }

                    @Override
                    public void onComplete() {
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                        // The screen closes after the bulk delete instead of refreshing the list.
                        finish();
                    }
                });
    }

    public final void clearAllFiles() {
        Observable.<String>create(emitter -> deleteAllFiles(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onResult(String s) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showRes(R.string.delete_success);
                        finish();
                    }
                });
    }

    private void deleteAllFiles(ObservableEmitter<String> emitter) {
        for (FileItem item : fileItems) {
            File file = new File(item.getPath());
            // Files that no longer exist are skipped; File.delete's return value is ignored, so a
            // failed delete is not reported.
            if (file.exists()) {
                file.delete();
            }
        }
        emitter.onComplete();
    }


}
