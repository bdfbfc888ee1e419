/*
 * Lists the entries of one folder, sorted by name, and lets the user play, merge or empty each
 * one. The folder path goes through the fragment arguments from newInstance to initView, and the
 * list reloads on every onResume. A tap opens the entry in FrameActivity. A long press offers
 * merge or clear, and each runs as an Observable bound to the fragment lifecycle. After a merge,
 * MergeResultObserver removes the merged row from the adapter.
 */
package com.cyrovia.md5.app.m3u8.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.umeng.umzid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.common.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;

public class MergeFragment extends BaseFragment {
    public String folderPath;
    /**
     * Backing list handed to the adapter in initView; refreshList clears and refills this same
     * list, so it must not be reassigned.
     */
    public List items = new ArrayList<>();
    public BaseQuickAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_merge;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
    }

    /**
     * initView reads the folder path from these arguments, so a fragment built without this
     * factory has no arguments to read.
     */
    public static MergeFragment newInstance(String args) {
        MergeFragment fragment = new MergeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""),args);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Gives MergeResultObserver access to the list adapter
    public static BaseQuickAdapter getAdapter(MergeFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void initListener() {
        // Items are File objects from loadFileList; the name and path go to FrameActivity together
        // with a fixed decoded value.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            File item = (File) MergeFragment.this.adapter.getItem(position);
            Intent intent = new Intent(getActivity(), FrameActivity.class);
            intent.putExtra(StringDecoder.decode("", ""),item.getName());
            intent.putExtra(StringDecoder.decode("", ""),StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""),item.getPath());
            startActivity(intent);
        });
        // Returning true consumes the long press so it does not also count as a click.
        adapter.setOnItemLongClickListener((BaseQuickAdapter.OnItemLongClickListener) (adapter, view, position) -> {
            File item = (File) MergeFragment.this.adapter.getItem(position);
            showFileActions(item, position);
            return true;
        });
    }

    @Override
    public void initView() {
        setHasOptionsMenu(true);
        folderPath = getArguments().getString(StringDecoder.decode("", ""));
        // initView may run again on the same instance; the null check builds the list, its
        // decoration and the adapter only once.
        if(recyclerView == null) {
            recyclerView=mRootView.findViewById(R.id.m3u8_dl_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            LinearItemDecoration linearItemDecoration = new LinearItemDecoration.Builder(getActivity())
                    .setInsetRes(2131165370)
                    .setDividerSize(1.0f)
                    .setColor(Color.LTGRAY)
                    .setIncludeLastDivider(true)
                    .build();
            recyclerView.addItemDecoration(linearItemDecoration);
            adapter=new BaseQuickAdapter<File,BaseViewHolder>(R.layout.recycler_item, items) {
                @Override
                public void convert(BaseViewHolder helper, File item) {
                    helper.setText(R.id.tv_filename,item.getName());
                }
            };
            recyclerView.setAdapter(adapter);
            // The merge button is disabled, so merging is reached only through the long-press
            // menu.
            mRootView.findViewById(R.id.fab_merge_video).setEnabled(false);
            adapter.setEmptyView(R.layout.empty_view, recyclerView);
        }
    }

    public final void showFileActions(final File file, final int position) {
        new AlertDialog.Builder(getBaseActivity())
                .setItems(new String[]{
                                StringDecoder.decode("", ""),
                                StringDecoder.decode("", "")
                        },
                        (dialog, which) -> {
                            // The index follows the order of the two menu strings above: the first
                            // opens the merge confirmation, the second clears the folder.
                            if (which == 0) {
                                showMergeConfirm(position, file);
                            } else if (which == 1) {
                                clearFolderAsync(file);
                            }
                        })
                .show();
    }

    public final void showMergeConfirm(final int position, final File file) {
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> mergeFilesAsync(file, position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The row position is captured now, and MergeResultObserver uses it to remove the row once the
     * single result arrives.
     */
    private void mergeFilesAsync(File file, int position, DialogInterface dialog, int which) {
        Observable.create((ObservableEmitter<String> emitter) -> mergeFolder(file, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new MergeResultObserver(this, this, position));
    }

    /**
     * Emits exactly one value after FileUtils.merge returns, then completes; an exception thrown
     * by merge reaches the observer as an error instead, because Observable.create routes it
     * there.
     */
    private static void mergeFolder(File file, ObservableEmitter<String> emitter) {
        FileUtils.merge(file);
        emitter.onNext(StringDecoder.decode("", ""));
        emitter.onComplete();
    }

    public final void clearFolderAsync(File file) {
        Observable.create((ObservableEmitter<List<File>> emitter) -> deleteChildFiles(file, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<List<File>>(this) {
                    @Override
                    public void onSuccess(List<File> files) {
                        onFilesLoaded(files);
                    }

                    public void onFilesLoaded(List<File> files){
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                    }
                });
    }

    /**
     * Deletes each child of the folder but keeps the folder itself. listFiles returns null for a
     * missing folder or a non-directory, and then nothing is deleted. The emitted list is never
     * filled, so the observer gets an empty list and only shows a toast.
     */
    private static void deleteChildFiles(File file, ObservableEmitter<List<File>> emitter) {
        File[] files = file.listFiles();
        List<File> fileList=new ArrayList<>();
        if(files != null){
            for (File file1 : files) {
                FileUtils.delete(file1.getPath(),false);
            }
        }
        emitter.onNext(fileList);
        emitter.onComplete();
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here keeps the list current after returning from FrameActivity or any other
        // screen.
        loadFiles();
    }

    public final void loadFiles(){
        Observable.create(this::loadFileList)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(list -> refreshList((List<File>) list));
    }

    private void loadFileList(ObservableEmitter<List<File>> emitter) {
        File[] files = new File(folderPath).listFiles();
        List<File> allFiles = new ArrayList<>();
        // A missing (null) or empty folder emits an empty list, and the adapter then shows its
        // empty view.
        if (files != null && files.length > 0) {
            allFiles.addAll(Arrays.asList(files));
            // Names are compared as plain strings, so "10.ts" sorts before "2.ts"; names without
            // zero padding do not sort in numeric order.
            allFiles.sort(Comparator.comparing(File::getName));
        }
        emitter.onNext(allFiles);
        emitter.onComplete();
    }

    private void refreshList(List<File> files) {
        // adapter is null until initView runs, and a result that arrives earlier is ignored.
        if (adapter != null) {
            items.clear();
            items.addAll(files);
            adapter.notifyDataSetChanged();
        }
    }
}
