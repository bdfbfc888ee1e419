/*
 * Shows the saved download tasks from DownloadRecordStore and keeps their progress up to date. The
 * tasks list is the same object given to the adapter, so showTasks refreshes the view by replacing
 * its contents in place. Progress arrives as EventBus MediaItem events matched to rows by URL, and
 * page-change IndexHolder events trigger a reload. Deleting a task removes its record, cancels any
 * active HLS downloader for its URL and deletes its cache directory, and M3u8DownloadService is
 * stopped once no tasks remain.
 */
package app.download;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.common.AppInfoUtil;
import app.common.FileNameUtils;
import app.db.DownloadRecordStore;
import app.ffmpeg.MediaFiles;
import app.model2.IndexHolder;
import app.model2.MediaItem;
import mvp.Presenter;
import lifecycle.RxLifecycleUtils;
import app.task.DownloadTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.umeng.umzid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import media.hls.HlsDownloadManager;
import media.hls.HlsSegmentDownloader;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadTaskFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public DownloadTaskAdapter adapter;

    /**
     * Shared with the adapter, so it must be changed in place and never reassigned.
     */
    public List tasks = new ArrayList<>();

    /**
     * Set in onStop so the list is reloaded on the next onResume, picking up changes made while
     * the fragment was hidden.
     */
    public boolean needReload = false;

    public static DownloadTaskFragment newInstance(int index) {
        DownloadTaskFragment fragment = new DownloadTaskFragment();
        Bundle args = new Bundle();
        // visiableAction compares this index with the page index that M3u8Activity posts.
        args.putInt("section_number", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }


    @Override
    public void initData() {
        refreshTasks();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter, view, i));
        adapter.setOnItemLongClickListener((adapter, view, i) -> onItemLongClick(adapter, view, i));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_task;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable =   getResources().getDrawable(R.drawable.shape_list_divider,null);
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);
        adapter = new DownloadTaskAdapter(tasks);
        recyclerView.setAdapter(adapter);
    }

    public final void refreshTasks() {
        // No scheduler is applied, so the store is read on the thread that calls refreshTasks.
        Observable.create(emitter -> {
                    List<DownloadTask> tasks = new DownloadRecordStore(App.context).getAll();
                    // No saved tasks: clear leftover segment cache directories
                    if (tasks.isEmpty()) {
                        // With no saved tasks, every 32-character-named directory in the external
                        // cache is treated as a leftover segment cache and deleted on a background
                        // thread.
                        File[] files = App.context.getExternalCacheDir().listFiles((pathname) -> DownloadTaskFragment.isTaskDirectory(pathname));
                        if (files != null && files.length > 0) {
                            new Thread(() -> DownloadTaskFragment.deleteFiles(files)).start();
                        }
                    }
                    emitter.onNext(tasks);
                    emitter.onComplete();
                })
                .compose(RxLifecycleUtils.bindToLifecycle(DownloadTaskFragment.this))
                .subscribe(item -> DownloadTaskFragment.this.showTasks((List) item), (item) -> DownloadTaskFragment.printError((Throwable) item));
    }

    public static boolean isTaskDirectory(File file) {
        // Task caches are named by FileNameUtils.md5 of the URL (see cancelTask). Any directory
        // whose name has exactly 32 characters qualifies.
        return file.isDirectory() && file.getName().length() == 32;
    }

    public static void deleteFiles(File[] files) {
        for (File file : files) {
            MediaFiles.deleteRecursively(file);
        }
    }

    private void showTasks(List tasks) {
        // The adapter check skips the view update if results arrive before initView; the empty
        // check below still runs.
        if (adapter != null) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
            adapter.notifyDataSetChanged();
        }
        if (tasks.isEmpty()) {
            AppInfoUtil.stopService(getActivity(), M3u8DownloadService.class);
        }
    }

    public static void printError(Throwable error) {
        error.printStackTrace();
    }

    public static void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        new AlertDialog.Builder(getActivity()).setMessage("删除任务吗？")
                .setPositiveButton("确定", (dialog, which) -> confirmDelete(position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Returning true consumes the long press, so no click is also delivered.
        return true;
    }

    private void confirmDelete(int position, DialogInterface dialog, int which) {
        removeTask(position);
    }

    public final void removeTask(int position) {
        // Counted before removal: a count of 1 means the last task is being removed, so the
        // download service is stopped.
        int count = adapter.getItemCount();
        DownloadTask task = adapter.getItem(position);
        new DownloadRecordStore(App.context).delete("" + task.getId());
        String url = task.getUrl();
        // Only tasks with a live downloader in the shared activeDownloads map are cancelled. The
        // cancel and its file deletion run on a new thread, away from the main thread.
        HlsSegmentDownloader downloader = (HlsSegmentDownloader) HlsDownloadManager.activeDownloads.get(url);
        if (downloader != null) {
            new Thread(() -> {
                DownloadTaskFragment.cancelTask(downloader, url);
            }).start();
        }
        if (count == 1) {
            AppInfoUtil.stopService(getActivity(), M3u8DownloadService.class);
        }
        adapter.remove(position);
    }

    /**
     * Stops and removes the downloader, drops it from activeDownloads, then deletes the cache
     * directory named by the URL's md5. Any exception is only printed.
     */
    public static void cancelTask(HlsSegmentDownloader downloader, String url) {
        try {
            downloader.cancel();
            downloader.remove();
            HlsDownloadManager.activeDownloads.remove(url);
            File dir = App.context.getExternalCacheDir();
            String fileName = FileNameUtils.md5(url);
            File file = new File(dir, fileName);
            if (file.exists()) {
                MediaFiles.deleteRecursively(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration spans from onStart to onDestroy, so progress events still arrive while the
        // fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            needReload = false;
            refreshTasks();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        needReload = true;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(MediaItem item) {
        String path = item.getPath();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DownloadTask task = adapter.getItem(i);
            if (path.equals(task.getUrl())) {
                if (item.getStatus() == 3) {
                    removeTask(i);
                    break;
                } else {
                    task.update(item);
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void visiableAction(IndexHolder index) {
        // Reloads only when the selected page is this fragment's own section.
        if (index.getIndex() == getArguments().getInt("section_number")) {
            refreshTasks();
        }
    }
}
