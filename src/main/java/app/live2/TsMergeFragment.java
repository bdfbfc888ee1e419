/*
 * Shows the files of one directory in a four-column grid and joins them into a single video named
 * after the title. initView reads path and title from the arguments and builds the grid, and
 * initData loads the listing. mergeAll runs mergeFiles on an io thread behind a loading indicator.
 * On success the joined file is registered, the source directory is deleted and MediaTabActivity
 * opens. A long press offers play, delete, or save to album for one file.
 */
package app.live2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.TsToMergeAdapter;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import app.common.DensityUtil;
import app.common.ToastUtils;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import lifecycle.RxLifecycleUtils;
import app.media.MediaTabActivity;
import app.net.BaseObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import com.arthenica.ffmpegkit.ReturnCode;

import router.FileOpener;

import mvp.Presenter;

/**
 * ts 片段列表，可合并
 */
public class TsMergeFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public List<File> items = new ArrayList<>();
    public TsToMergeAdapter adapter;
    /**
     * path is the directory listed and merged; title names the output through
     * MediaFiles.getMoviesFilesPath.
     */
    public String path, title;

    public static TsMergeFragment newInstance(String path, String title) {
        TsMergeFragment fragment = new TsMergeFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ts_file;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_ts_to_merge, menu);
    }

    @Override
    public void initView() {
        setHasOptionsMenu(true);
        path = getArguments().getString("path");
        title = getArguments().getString("title");
        // The null check confines grid, spacing and adapter setup to the first call.
        if (recyclerView == null) {
            recyclerView = rootView.findViewById(R.id.rv);
            // 4 列
            recyclerView.setLayoutManager(new GridLayoutManager(App.context, 4));
            // 3dp 间距
            recyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(
                            4, DensityUtil.dp2px(App.context, 3f), true));
            adapter = new TsToMergeAdapter(items);
            recyclerView.setAdapter(adapter);
            // 禁用下载按钮
            rootView.findViewById(R.id.download).setEnabled(false);
        }
    }

    @Override
    public void initData() {
        // Loaded only from initData, unlike the directory screen, which reloads on each resume.
        loadFileList();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    /**
     * 加载目录下的文件
     */
    private void loadFiles(ObservableEmitter<List<File>> e) {
        File file = new File(path);
        File[] files = file.listFiles();
        ArrayList<File> arrayList = new ArrayList<>();
        // A missing or unreadable directory gives null from listFiles and, like an empty one, an
        // empty list.
        if (files != null && files.length > 0) {
            arrayList.addAll(Arrays.asList(files));
            arrayList.sort(Comparator.comparing(File::getName));
        }
        e.onNext(arrayList);
        e.onComplete();
    }

    /**
     * 显示该目录下的视频列表
     */
    private void showFiles(List<File> files) {
        // An empty result is ignored, so the grid keeps whatever it showed before instead of
        // clearing.
        if (adapter != null && !files.isEmpty()) {
            this.items.clear();
            this.items.addAll(files);
            adapter.notifyDataSetChanged();
        }
    }

    public final void loadFileList() {
        // Runs on the calling thread, since no subscribeOn is applied.
        Observable.create(this::loadFiles)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(item -> showFiles((List<File>) item));
    }

    /**
     * Runs on an io thread from mergeAll. When the directory has entries it emits "ok" or "fail";
     * when it has none it only completes, so the observer receives no value.
     */
    private void mergeFiles(ObservableEmitter<String> e) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            ArrayList<File> arrayList
                    = new ArrayList<>();
            Collections.addAll(arrayList, files);
            // Name order decides join order and is plain string order, so "seg10.ts" is joined
            // before "seg2.ts"; names need equal-width numbering to keep the intended sequence.
            arrayList.sort(Comparator.comparing(File::getName));
            String[] mPaths = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                mPaths[i] = arrayList.get(i).getPath();
            }
            String moviesFilesPath = MediaFiles.getMoviesFilesPath(title);
            String[] args = CommandBuilder.buildJoinedArgs(mPaths, moviesFilesPath);
            // 合并成功
            if (ReturnCodeParser.parseReturnCodeArray(args) == ReturnCode.SUCCESS) {
                // Registering the output comes before the sources are deleted, and both happen
                // only on success, so a failed join leaves every segment in place.
                MediaFiles.saveVideoPath(moviesFilesPath, true);
                // 删除合并前的文件和文件夹
                MediaFiles.deleteRecursively(file);
                e.onNext("ok");
            }
            // 合并失败
            else {
                e.onNext("fail");
            }
        }
        e.onComplete();
    }

    /**
     * Matches doOnSubscribe's Consumer<Disposable> signature; the disposable is ignored.
     */
    private void showLoading2(Disposable disposable) {
        showLoading("合并中...");
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        File item = (File) this.adapter.getItem(position);
        // Tapping a cell opens the file directly, the same as the first menu item.
        FileOpener.open(App.context, item.getName(), item.getPath());
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        File item = (File) this.adapter.getItem(position);
        showFileMenu(item, position);
        return true;
    }

    /**
     * 视频的菜单：播放、删除、下载
     */
    public final void showFileMenu(File file, int position) {
        new AlertDialog.Builder(getHostContext())
                .setItems(new String[]{"播放", "删除", "下载"}, (dialog2, which) -> onFileMenuChoice(file, position, dialog2, which))
                .show();
    }

    /**
     * which follows the menu array order: 0 is play, 1 is delete, 2 is save to album.
     */
    private void onFileMenuChoice(File file, int position, DialogInterface di, int which) {
        // 播放
        if (which == 0) {
            FileOpener.open(App.context, file.getName(), file.getPath());
        }
        // 删除
        else if (which == 1) {
            showDeleteDialog(position, file);
        }
        // 添加到相册
        else if (which == 2) {
            // Passes this one file's path to saveMediaPath and shows the toast right after it
            // returns.
            MediaFiles.saveMediaPath(file.getPath(), false);
            ToastUtils.showShort("已下载到相册");
        }
    }

    /**
     * 删除文件
     */
    private void deleteFile(File file, int position, DialogInterface dialog, int which) {
        // Removes the single file on the main thread, with no Rx chain, then drops the row at the
        // position captured when the menu opened.
        String filePath = file.getPath();
        new File(filePath).delete();
        adapter.remove(position);
    }

    /**
     * 删除提示框
     */
    public final void showDeleteDialog(final int position, final File file) {
        new AlertDialog.Builder(getHostContext())
                .setMessage("确定要删除它吗？")
                .setPositiveButton("确定", (dialog1, which) -> deleteFile(file, position, dialog1, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 合并所有片段
     */
    public final void mergeAll() {
        // subscribeOn moves the join and deletion onto an io thread, and observeOn brings the
        // result back so toasts and navigation run on the main thread. The loading dialog appears
        // on subscription, and doFinally hides it after success, failure or disposal by the
        // lifecycle binding.
        Observable.create(this::mergeFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(this::showLoading2)
                .doFinally(this::hideLoading)
                .subscribe(new BaseObserver<String>(this, false) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // Anything other than "ok", which here can only be "fail", shows the
                        // failure toast.
                        if ("ok".equals(msg)) {
                            TsMergeFragment.this.openActivity(MediaTabActivity.class);
                        }
                        // 合并失败
                        else {
                            ToastUtils.showShort("合并失败");
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the merge item is handled here; other items fall through to the superclass.
        if (item.getItemId() == R.id.merge) {
            mergeAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

}
