/*
 * Lists the entries of one directory, sorted by name, and lets the user open an entry, delete it,
 * or add its contents to the album. The directory path arrives through newInstance's arguments and
 * is read in initView, which builds the list and adapter; onResume then reloads the listing each
 * time the fragment resumes. Loading, deletion and album work run through Observable.create bound
 * to the fragment lifecycle. Deletion hands the captured row position to DeleteSubscriber, which
 * reaches the adapter through getAdapter.
 */
package app.live2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.LinearItemDecoration;

import app.common.ToastUtils;
import app.ffmpeg.MediaFiles;
import lifecycle.RxLifecycleUtils;
import app.net.BaseObserver;
import app.ui.ContentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import mvp.Presenter;

/**
 * ts 片段目录列表
 */
public class TsFileFragment extends BaseFragment {

    public RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; showFiles changes it in place so the adapter sees the
     * new contents.
     */
    public List<File> files = new ArrayList<>();
    public BaseQuickAdapter<File, BaseViewHolder> adapter;
    public String path;

    public static TsFileFragment newInstance(String path) {
        TsFileFragment fragment = new TsFileFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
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
    public void initView() {
        setHasOptionsMenu(true);
        path = getArguments().getString("path");
        // The null check means the layout manager, divider and adapter are set up only on the
        // first call; later calls only re-read the path.
        if (recyclerView == null) {
            recyclerView = rootView.findViewById(R.id.rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(getActivity())
                    .setInsetRes(R.dimen.qb_px_15)
                    .setDividerSize(1f)
                    .setColor(Color.LTGRAY)
                    .setIncludeLastDivider(true)
                    .build();
            recyclerView.addItemDecoration(itemDecoration);

            adapter = new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file_list, files) {

                @Override
                public void convert(BaseViewHolder holder, File item) {
                    bindItem(holder, item);
                }

                public void bindItem(BaseViewHolder holder, File item) {
                    holder.setText(R.id.tv_file_name, item.getName());
                }
            };
            recyclerView.setAdapter(adapter);
            // 禁用下载按钮
            rootView.findViewById(R.id.download).setEnabled(false);
            // Shown by the adapter when files is empty, for example when the directory is missing
            // or has no entries.
            adapter.setEmptyView(R.layout.common_empty_nodata2, recyclerView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so entries removed elsewhere while this screen was hidden drop
        // out of the list.
        loadFileList();
    }

    @Override
    public void initData() {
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
        // listFiles returns null when the path is not a readable directory; that case and an empty
        // directory both yield an empty list.
        File[] files = file.listFiles();
        ArrayList<File> arrayList = new ArrayList<>();
        if (files != null && files.length > 0) {
            arrayList.addAll(Arrays.asList(files));
            // Plain string order on names, so "10.ts" sorts before "2.ts".
            arrayList.sort(Comparator.comparing(File::getName));
        }
        e.onNext(arrayList);
        e.onComplete();
    }

    /**
     * 显示该目录下的视频列表
     */
    private void showFiles(List<File> files) {
        if (adapter != null) {
            // Unlike the merge screen, an empty result also clears the list, so the empty view
            // appears.
            this.files.clear();
            this.files.addAll(files);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载文件
     */
    public final void loadFileList() {
        // With no subscribeOn, the directory listing runs synchronously on the calling thread,
        // here the main thread from onResume.
        Observable.create(this::loadFiles)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(item -> showFiles((List<File>) item));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        File item = (File) this.adapter.getItem(position);
        Intent intent = new Intent(getActivity(), ContentActivity.class);
        intent.putExtra("title", item.getName());
        intent.putExtra("frag", "ts_to_merge");
        intent.putExtra("dir", item.getPath());
        startActivity(intent);
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        File item = (File) this.adapter.getItem(position);
        showFileMenu(item, position);
        // Returning true marks the long press as handled.
        return true;
    }

    /**
     * 视频的菜单：删除、添加到相册
     */
    public final void showFileMenu(File file, int position) {
        // The which index follows this array: 0 is delete, 1 is add to album.
        new AlertDialog.Builder(getHostContext())
                .setItems(new String[]{"删除", "添加到相册"}, (dialog, which) -> onFileMenuChoice(position, file, dialog, which))
                .show();
    }

    private void onFileMenuChoice(int position, File file, DialogInterface dialog, int which) {
        // 删除
        if (which == 0) {
            showDeleteDialog(position, file);
        } else
            // 添加到相册
            if (which == 1) {
                addToAlbum(file);
            }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(File file, ObservableEmitter<String> e) {
        // Deletes the entry and everything under it, then emits a fixed "ok" so the observer gets
        // a success value.
        MediaFiles.deleteRecursively(file);
        e.onNext("ok");
        e.onComplete();
    }

    /**
     * 添加到相册
     */
    public final void addToAlbum(File file) {
        // Like the list load, this has no subscribeOn, so the per-file album work runs on the
        // thread that calls it.
        Observable.<List<String>>create(e -> addToAlbum(file, e))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<List<String>>(TsFileFragment.this) {
                    @Override
                    public void onSuccess(List<String> bean) {
                        ToastUtils.showShort("已添加到相册");
                    }
                });
    }

    public static void addToAlbum(File file, ObservableEmitter<List<String>> e) {
        File[] files = file.listFiles();
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            for (File child : files) {
                // Each direct child of the chosen entry is passed to saveMediaPath; nested folders
                // are not walked here.
                MediaFiles.saveMediaPath(child.getPath(), false);
            }
        }
        e.onNext(paths);
        e.onComplete();
    }

    /**
     * Static accessor used by DeleteSubscriber to reach the adapter after a deletion.
     */
    public static BaseQuickAdapter<File, BaseViewHolder> getAdapter(TsFileFragment fragment) {
        return fragment.adapter;
    }

    /**
     * 删除提示框
     */
    public final void showDeleteDialog(final int position, final File file) {
        new AlertDialog.Builder(getHostContext())
                .setMessage("确定要删除它吗？")
                .setPositiveButton("确定", (dialog1, which) -> confirmDelete(file, position, dialog1, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void confirmDelete(File file, int position, DialogInterface dialog, int which) {
        // The row position is captured when the menu opens; DeleteSubscriber removes that index,
        // so it must still match the file when deletion completes.
        Observable.<String>create(e -> deleteFile(file, e))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new DeleteSubscriber(this, this, position));
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

}
