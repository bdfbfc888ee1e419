/*
 * Lists the pending download tasks from DownloadRecordStore and keeps each row's progress in step
 * with the DownloadProgress events that the download service posts. loadData reads the store
 * through an Observable composed with a lifecycle binding and replaces the adapter's items. It
 * runs from initData, from onResume after an onStop, and when a PageChangeEvent index matches this
 * fragment's argument. EventBus registration is tied to onStart and onDestroy. When the list
 * becomes empty, whether by deletion or by an empty reload, DownM3u8Service is stopped.
 */
package com.cyrovia.md5.app.m3u8;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.umeng.umzid.R;

import events.DownloadProgress;
import events.PageChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.task.DownloadTask;

import media.hls.HlsDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;

import org.greenrobot.eventbus.ThreadMode;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.db.DownloadRecordStore;

import app.common.AppInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;

public class DowningFragment extends BaseFragment {

    public static final String ARG_KEY = StringDecoder.decode("", "");
    public static final String TAG_KEY = StringDecoder.decode("", "");

    public M3u8DownAdapter adapter;

    /**
     * The same list object is handed to the adapter, so updateList changes it in place rather than
     * replacing it.
     */
    public List items = new ArrayList();
    /**
     * Set in onStop and consumed in onResume, so the list reloads each time the fragment comes
     * back into view.
     */
    public boolean pendingRefresh = false;
    public RecyclerView recyclerView;

    /**
     * The argument is stored under ARG_KEY, and visiableAction compares page indexes against it.
     */
    public static DowningFragment newInstance(int arg) {
        DowningFragment targetFragment = new DowningFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, arg);
        targetFragment.setArguments(args);
        return targetFragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 2131493115;
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(DowningFragment::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    @Override
    public void initView() {
        recyclerView = mRootView.findViewById(R.id.download_task_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(2131230920,null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new M3u8DownAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean useEventBus() {
        // Returns false; this fragment registers itself with EventBus in onStart and unregisters
        // in onDestroy.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // reload the list when the fragment becomes visible again
        pendingRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(DownloadProgress progress){
        // Rows are matched by URL, and only the first matching row is handled.
        String key = progress.getUrl();
        for (int i = 0; i <adapter.getItemCount(); i++) {
            DownloadTask downloadTask = (DownloadTask) adapter.getItem(i);
            if (key.equals(downloadTask.getUrl())){
                // Status 3 (merge finished) removes the row. Statuses 1 and 2 update the row's
                // progress in place.
                if (progress.getStatus() == 3)
                    deleteItem(i);
                else {
                    downloadTask.setProgress(progress);
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    public final void loadData() {
        // The emitted list goes to updateList, and any error is only printed.
        Observable.create(DowningFragment::loadDownloads
        ).compose(RxLifecycleUtils.bindToLifecycle(this)
        ).subscribe(downloads -> updateList((List) downloads)
                ,throwable -> logError((Throwable) throwable));
    }

    public static void loadDownloads(ObservableEmitter emitter) {
        DownloadRecordStore instance = new DownloadRecordStore(App.context);
        List downloads = instance.getAll();
        // When the store is empty, cache directories with 32-character names are deleted on a
        // separate thread. The list is emitted without waiting for that deletion.
        if (downloads.isEmpty()){
            // no pending tasks: clear leftover segment directories
            File[] files = App.context.getExternalCacheDir().listFiles(DowningFragment::isTaskDirectory);
            if (files != null && files.length > 0){
                new Thread(() -> deleteFiles(files)).start();
            }
        }
        emitter.onNext(downloads);
        emitter.onComplete();
    }

    private void updateList(List downloads) {
        // Before initView has created the adapter the items are not filled, but the check that
        // stops the service still runs.
        if (adapter != null){
            items.clear();
            items.addAll(downloads);
            adapter.notifyDataSetChanged();
        }
        if (downloads.isEmpty()){
            AppInfoUtil.stopService(getActivity(), DownM3u8Service.class);
        }
    }

    public static boolean isTaskDirectory(File file) {
        // Matches only directories whose names are exactly 32 characters long.
        return  file.isDirectory() && file.getName().length() == 32;
    }

    public static void deleteFiles(File[] files) {
        for (File file : files) {
            FileUtils.deleteDir(file);
        }
    }

    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        new AlertDialog.Builder(getActivity())
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
                    int newIndex = position;
                    deleteItem(newIndex);
                }).setNegativeButton(android.R.string.cancel,null).show();
        // Returning true consumes the long press, so the click listener does not fire as well.
        return true;
    }

    public final void deleteItem(final int position) {
        // The count is read before the removal. A value of 1 means this deletion empties the list,
        // so the service is stopped.
        int itemCount = adapter.getItemCount();
        DownloadTask downloadTask = (DownloadTask) adapter.getItem(position);
        // The stored record is deleted by its ID, converted to a string.
        new DownloadRecordStore(App.context).delete(downloadTask.getId()+"");
        String k = downloadTask.getUrl();
        // Cancels an in-flight downloader only if HlsDownloadManager has one registered under this
        // URL.
        com.google.android.exoplayer2.offline.SegmentDownloader downloader = HlsDownloadManager.activeDownloads.get(k);
        if (downloader != null) {
            downloader.cancel();
        }
        if (itemCount == 1){
            AppInfoUtil.stopService(getActivity(), DownM3u8Service.class);
        }
        adapter.remove(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void visiableAction(PageChangeEvent event) {
        if (event.getIndex() == getArguments().getInt(ARG_KEY)) {
            loadData();
        }
    }
}
