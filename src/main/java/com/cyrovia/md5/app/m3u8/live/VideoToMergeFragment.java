/*
 * Lists the files directly inside one folder as a four-column grid, merges them in name order into
 * a single output file, and offers per-file open, delete and save-to-gallery actions. newInstance
 * stores the folder path and output name in the arguments bundle, and initView reads them back
 * into folderPath and outputName, which every file operation below relies on. File work is wrapped
 * in Observable.create and composed with RxLifecycleUtils.bindToLifecycle. loadSortedFiles feeds
 * refreshList, and mergeSegments feeds handleResult, which picks between the post-merge dialog and
 * a toast. Deleting everything goes through FinishOnSuccessObserver, which closes the hosting
 * activity.
 */
package com.cyrovia.md5.app.m3u8.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.TsToMergeAdapter;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import status.MergeStatusCodes;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import app.common.DensityUtil;
import app.common.ToastUtils;

import router.FileOpener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

public class VideoToMergeFragment extends BaseFragment {
    /**
     * Folder whose direct children are shown and merged. It is assigned in initView, so it is null
     * before that call.
     */
    public String folderPath;

    /**
     * Backing list handed to the adapter's constructor. refreshList clears and refills this same
     * instance instead of assigning a new list.
     */
    public List videoFiles = new ArrayList<>();
    public RecyclerView recyclerView;
    public TsToMergeAdapter adapter;

    //视频ts合并后名称
    public String outputName;

    /**
     * Emits exactly one list and then completes. listFiles returns null for a missing or
     * unreadable folder, and in that case an empty list is emitted. Names are compared as plain
     * strings, so "seg10.ts" sorts before "seg2.ts".
     */
    private void loadSortedFiles(ObservableEmitter emitter) {
        File f = new File(folderPath);
        File[] files = f.listFiles();
        ArrayList selectedButNotPlaying = new ArrayList<>();
        if (files != null && files.length > 0) {
            Collections.addAll(selectedButNotPlaying, files);
            //按名称排序
            selectedButNotPlaying.sort(Comparator.comparing(File::getName));
        }

        emitter.onNext(selectedButNotPlaying);
        emitter.onComplete();
    }

    private void refreshList(List path) {
        // An empty result leaves the current items in place rather than clearing the grid. A null
        // adapter, before initView has run, also skips the update.
        if (adapter != null && !path.isEmpty()) {
            videoFiles.clear();
            videoFiles.addAll(path);
            adapter.notifyDataSetChanged();
        }
    }

    public final void loadFiles() {
        Observable.create(emitter -> loadSortedFiles(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(list -> refreshList((List) list));
    }

    /**
     * Rebuilds the same name-ordered file list as loadSortedFiles, so the merged output follows
     * the order shown in the grid. It then passes the paths to MediaInfoUtil.mergeFiles. On a
     * SUCCESS status the output is saved to the gallery before the success value is emitted; any
     * other status emits the failure value.
     */
    private void mergeSegments(ObservableEmitter emitter) {
        File f = new File(folderPath);
        File[] files = f.listFiles();
        String[] tsPaths;
        if (files != null && files.length > 0) {
            //排序
            List list = new ArrayList<>();
            Collections.addAll(list, files);
            list.sort(Comparator.comparing(File::getName));
            tsPaths = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                tsPaths[i] = ((File) list.get(i)).getPath();
            }


            String outPut = FileUtils.createOutputPath(outputName);
            if (MergeResultChecker.check(MediaInfoUtil.mergeFiles(tsPaths, outPut)) == MergeStatusCodes.SUCCESS) {
                //合并成功
                FileUtils.saveToGallery(outPut,true);
                emitter.onNext(StringDecoder.decode("",""));
            } else {
                emitter.onNext(StringDecoder.decode("",""));
            }

        }
        // Completion is reached even when the folder is empty or missing and nothing was emitted,
        // so doFinally in mergeVideos still hides the loading indicator.
        emitter.onComplete();
    }

    /**
     * The loading indicator appears on subscription. It is hidden in doFinally, which runs after
     * completion, error or disposal.
     */
    public final void mergeVideos() {
        Observable.create(emitter -> mergeSegments(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(disposable -> {
                    showMergeLoading((Disposable) disposable);
                }).doFinally(this::hideLoading)
                .subscribe(new BaseObserver(VideoToMergeFragment.this, false) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }


                    public void handleResult(String str) {
                        // Calling equals on the decoded constant rather than on str means a null
                        // str yields false instead of throwing.
                        if (StringDecoder.decode("","").equals(str)) {
                            //合并成功显示对话框
                            showPostMergeDialog();
                        } else {
                            ToastUtils.showShort(StringDecoder.decode("",""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Adapts doOnSubscribe's Consumer signature to showLoading. The text is the same on every
     * merge.
     */
    private void showMergeLoading(Disposable disposable) {
        showLoading(StringDecoder.decode("",""));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The parameter named adapter shadows the field, so the field is used for the lookup.
        // Items are File objects because the grid is filled from listFiles results.
        File file = (File) this.adapter.getItem(position);
        FileOpener.open(App.context, file.getName(), file.getPath());
    }

    /**
     * Returns true to report the long press as handled.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        File file = (File) this.adapter.getItem(position);
        showItemMenu(file, position);
        return true;
    }

    public final void showItemMenu(File file, int position) {
        // The order of these three entries must match onItemMenuClick: index 0 opens, 1 deletes
        // after confirmation, and 2 saves to the gallery.
        final String[] items = new String[]{StringDecoder.decode("",""), StringDecoder.decode("",""), StringDecoder.decode("","")};
        new AlertDialog.Builder(getBaseActivity()).setItems(items, (dialog, which) -> onItemMenuClick(file, position, dialog, which)).show();
    }

    private void onItemMenuClick(File file, int position, DialogInterface dialog, int which) {
        if (which == 0) {
            //打开文件
            FileOpener.open(App.context, file.getName(), file.getPath());
        } else if (which == 1) {
            //删除文件
            confirmDeleteItem(position, file);

        } else if (which == 2) {
            // saveToGallery gets false here, whereas the merged output is saved with true.
            FileUtils.saveToGallery(file.getPath(), false);
            ToastUtils.showShort(StringDecoder.decode("",""));
        }
    }


    /**
     * Shown only after a successful merge. Both buttons lead to MyMediaActivity, but the negative
     * one also starts deleting the source folder.
     */
    public final void showPostMergeDialog() {

        new AlertDialog.Builder(getBaseActivity())
                .setTitle(StringDecoder.decode("",""))
                .setMessage(StringDecoder.decode("",""))
                .setPositiveButton(StringDecoder.decode("",""), (dialog, which) -> openMediaPage(dialog, which))
                .setNegativeButton(StringDecoder.decode("",""), (dialog, which) -> clearFolderAndOpenMedia(dialog, which))
                .show();
    }

    private void openMediaPage(DialogInterface dialog, int which) {
        //需要跳转到媒体界面了
        startActivity(MyMediaActivity.class);

    }

    private void clearFolderAndOpenMedia(DialogInterface dialog, int which) {
        //需要将原先的ts文件夹清空
        ToastUtils.showShort(StringDecoder.decode("",""));
        // Deletion runs on a separate plain thread so the UI thread is not blocked. startActivity
        // does not wait for it to finish.
        new Thread(() -> deleteFolderSync()).start();
        startActivity(MyMediaActivity.class);
    }

    private void deleteFolderSync() {
        FileUtils.deleteDir(new File(folderPath));
    }

    /**
     * Asks before deleting a single entry. Cancel has no listener, so it only dismisses the
     * dialog.
     */
    public final void confirmDeleteItem(int position, File file) {
        new AlertDialog.Builder(getBaseActivity()).
                setMessage(StringDecoder.decode("",""))
                .setPositiveButton(StringDecoder.decode("",""), (dialog, which) -> removeItemAt(file, position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Deletes the file on disk, then removes the row at the same position so the grid still
     * matches the folder.
     */
    private void removeItemAt(File file, int position, DialogInterface dialog, int which) {
        String path = file.getPath();
        new File(path).delete();
        adapter.remove(position);
    }

    /**
     * Confirmation for deleting the entire folder. OK leads to deleteAllFiles, whose observer
     * closes the hosting activity.
     */
    private void confirmDeleteAllFiles() {
        new AlertDialog.Builder(getBaseActivity()).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("",""))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteAllFiles(dialog, which)).setNegativeButton(android.R.string.cancel, null).show();
    }

    private void deleteAllFiles(DialogInterface dialog, int which) {
        Observable.create(emitter -> deleteFolderAsync(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                //删除成功就finish页面
                .subscribe(new FinishOnSuccessObserver(VideoToMergeFragment.this, VideoToMergeFragment.this));
    }

    /**
     * Passes the folder itself to deleteDir, unlike clearFolderRecursive, which deletes each child
     * and keeps the folder. It then emits one String and completes.
     */
    private void deleteFolderAsync(ObservableEmitter emitter) {
        File folder = new File(folderPath);
        FileUtils.deleteDir(folder);
        emitter.onNext(StringDecoder.decode("",""));
        emitter.onComplete();
    }

    /**
     * The two keys written here must match the ones initView reads, with the folder first and the
     * output name second.
     */
    public static VideoToMergeFragment newInstance(String folder, String outputName) {
        VideoToMergeFragment mediaPlay = new VideoToMergeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("",""), folder);
        bundle.putString(StringDecoder.decode("",""), outputName);
        mediaPlay.setArguments(bundle);
        return mediaPlay;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.media_video_merge_layout;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // Needed for the fragment to receive onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);
        folderPath = getArguments().getString(StringDecoder.decode("",""));
        outputName = getArguments().getString(StringDecoder.decode("",""));
        // The null check stops a repeated initView from adding a second spacing decoration or
        // replacing the adapter. The two arguments above are still reread on every call.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) mRootView.findViewById(R.id.my_video_recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(App.context, 4));
            // The spacing decoration's column count must match the GridLayoutManager span of 4.
            // The 3dp gap is converted to pixels first.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dp2px(App.context, 3.0F), true));
            adapter = new TsToMergeAdapter(videoFiles);
            recyclerView.setAdapter(adapter);
            mRootView.findViewById(R.id.id_toolbar_sub_1).setEnabled(false);
        }

    }

    @Override
    public void initListener() {
        // Uses the adapter created in initView, so initView must run before this.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
    }

    @Override
    public void initData() {
        loadFiles();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_media_merge_ts_sub_1, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This id is compared as a literal number, not an R.id constant, and it starts the same
        // merge as id_menu_recovery_zero_relay. Only this branch returns true directly; every
        // other item falls through to the superclass.
        if (item.getItemId() == 2131297565) {
            mergeVideos();
            return true;
        } else if (item.getItemId() == R.id.id_menu_delete_all) {

            confirmDeleteAllFiles();

        } else if (item.getItemId() == R.id.id_menu_empty_folder) {
            // Empties the folder but keeps it, unlike delete all, which removes the folder and
            // closes the screen.
            clearDirectory(new File(folderPath));
        } else if (item.getItemId() == R.id.id_menu_recovery_zero_relay) {
            mergeVideos();

        }
        return super.onOptionsItemSelected(item);
    }

    public final void clearDirectory(File folder) {
        // The emitted list is always empty; onSuccess only uses its arrival as the signal to show
        // a toast.
        Observable.create(emitter -> clearFolderRecursive(folder, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(VideoToMergeFragment.this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((List) o);

                    }

                    public void handleResult(List list) {
                        ToastUtils.showShort(StringDecoder.decode("",""));
                    }
                });
    }

    /**
     * Static, so it touches only the folder passed in. A null listFiles result, such as for a
     * missing folder, skips deletion but still emits and completes.
     */
    public static void clearFolderRecursive(File folder, ObservableEmitter emitter) {
        File[] files = folder.listFiles();
        List arr = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                String path = file.getPath();

                FileUtils.delete(path, false);
            }

        }
        emitter.onNext(arr);
        emitter.onComplete();
    }
}
