/*
 * Lists the videos that MediaStore returns for a selection whose single argument is built around
 * the Movies directory name, in a two-column grid. Loading happens three ways, all through
 * loadData and the shared queryVideos. The first load passes true and schedules one follow-up
 * reload 1,100 ms after a non-empty result. Swipe-to-refresh and matching IndexHolder bus events
 * reload without scheduling. A tap opens the video with FileOpener, and a confirmed long press
 * deletes the media-store entry through the ContentResolver and removes the row.
 */
package com.cyrovia.md5.app.media.fragment;

import lifecycle.RxLifecycleUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.ThumbnailAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import media.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import router.FileOpener;

import strings.StringLookup;

import app.App;

import app.common.DensityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model2.IndexHolder;

import mvp.Presenter;

public class VideoFragment extends BaseFragment<Presenter> {

    /**
     * Shared with the adapter from initView and refilled in place, never reassigned.
     */
    public List<MediaItem> items = new ArrayList<>();
    public ThumbnailAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Key under which newInstance stores the tab position that visiableAction compares against.
     */
    public static final String ARG_POSITION = StringLookup.decode("", "");

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // Only this first load passes true, so it is the only one that can start the delayed
        // follow-up reload.
        loadData(true);
    }

    @Override
    public void initListener() {
        // Requires the refresh layout and adapter that initView sets up.
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            openVideo(adapter, view, position);
        });
        adapter.setOnItemLongClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            return confirmDelete(adapter, view, position);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_recycle_view;
    }

    @Override
    public void initView() {
        // Guard so repeated initView calls do not stack decorations or swap the adapter.
        if (recyclerView == null) {
            recyclerView = rootView.findViewById(R.id.recycle_video);
            recyclerView.setLayoutManager(new GridLayoutManager(App.context, 2));
            recyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(2, DensityUtil.dp2px(App.context, 8), true));

            adapter = new ThumbnailAdapter(items);
            recyclerView.setAdapter(adapter);
            refreshLayout = rootView.findViewById(R.id.refresh_container);
        }
    }

    private void onRefresh() {
        // A manual refresh reloads without scheduling a further timer.
        loadData(false);
    }

    private void openVideo(BaseQuickAdapter adapter, View view, int position) {
        MediaItem mediaItem = (MediaItem) this.adapter.getItem(position);
        Uri uri = mediaItem.getUri();

        FileOpener.open(getActivity(), mediaItem.getName(), uri.toString());
    }

    /**
     * 删除条目
     */
    private void deleteItem(MediaItem mediaItem, int position, DialogInterface dialog, int which) {
        Uri uri = mediaItem.getUri();

        // The content URI is deleted through the ContentResolver. The row is removed only when
        // delete did not throw. On an exception the stack trace is printed and showMsg shows a
        // looked-up title together with the exception message.
        try {
            //   删除所选择的文件
            ContentResolver resolver = App.context.getContentResolver();
            resolver.delete(uri, null, null);
            adapter.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(
                    StringLookup.decode("", ""),
                    StringLookup.decode("", "") + e.getMessage());
        }
    }

    /**
     * 提示用户是否删除
     */
    private boolean confirmDelete(BaseQuickAdapter adapter, View view, int position) {
        // The item and position are fixed when the dialog opens and used only when OK is pressed.
        MediaItem mediaItem = (MediaItem) this.adapter.getItem(position);

        new AlertDialog.Builder(getActivity())
                .setMessage(StringLookup.decode("", ""))
                .setPositiveButton(
                        android.R.string.ok,
                        (dialog, which) -> deleteItem(
                                mediaItem, position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    public static void queryVideos(ObservableEmitter<List<MediaItem>> emitter) {
        String[] projections = {
                StringLookup.decode("", ""),
                StringLookup.decode("", ""),
                StringLookup.decode("", ""),
                StringLookup.decode("", ""),
                StringLookup.decode("", "")
        };

        // The selection uses one placeholder. Its argument joins a looked-up prefix,
        // Environment.DIRECTORY_MOVIES, the file separator and two more looked-up parts, in that
        // order.
        final String selection = StringLookup.decode("", "");
        String[] selectArgs = new String[]{
                StringLookup.decode("", "") + Environment.DIRECTORY_MOVIES + File.separator
                        + StringLookup.decode("", "") + StringLookup.decode("", "")
        };
        Cursor c = App.context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
                selection, selectArgs,
                StringLookup.decode("", ""));
        List<MediaItem> mediaItems = new ArrayList<>();
        if (c != null) {
            // Each row becomes a MediaItem whose URI is the external video collection URI with the
            // row id appended.
            while (c.moveToNext()) {
                final MediaItem mediaItem = new MediaItem();
                long id = c.getLong(c.getColumnIndex(StringLookup.decode("", "")));
                String name = c.getString(c.getColumnIndex(StringLookup.decode("", "")));
                int duration = c.getInt(c.getColumnIndex(StringLookup.decode("", "")));
                long time = c.getLong(c.getColumnIndex(StringLookup.decode("", "")));
                Uri uri = ContentUris
                        .withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                mediaItem.setId(id);
                mediaItem.setUri(uri);
                // Scales the time column by 1000 before storing it. For example, 2,000 becomes
                // 2,000,000.
                mediaItem.setTime(time * (long) 1000);
                mediaItem.setName(name);
                mediaItem.setDuration(duration);
                mediaItems.add(mediaItem);
            }
            // Closed after the last row. Whatever the query finds, exactly one list is emitted,
            // empty when the cursor is null.
            c.close();
        }

        emitter.onNext(mediaItems);
        emitter.onComplete();
    }

    private void updateList(boolean schedule, List<MediaItem> r) {
        // Empty results and updates before the adapter exists change nothing and schedule nothing.
        // So an initial empty query means no follow-up reload happens.
        if (adapter != null && !r.isEmpty()) {

            items.clear();
            items.addAll(r);
            adapter.notifyDataSetChanged();

            // Only the first load sets schedule. The chain is loadData(true), then updateList,
            // then scheduleRefresh, then onTimerTick, then loadData(false), so the timer fires at
            // most once per initData.
            if (schedule) {
                scheduleRefresh();
            }
        }
    }

    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The arguments set here are required by visiableAction, which reads ARG_POSITION from them.
     */
    public static VideoFragment newInstance(int position) {
        VideoFragment f = new VideoFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        f.setArguments(args);
        return f;
    }

    /**
     * Observable.timer emits a single 0L after 1,100 ms and completes. The stream goes through the
     * fragment's lifecycle transformer.
     */
    public final void scheduleRefresh() {
        Observable
                .timer(1100, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(count -> onTimerTick(count), throwable -> logError(throwable));
    }

    /**
     * The schedule flag is captured by the lambda and forwarded to updateList. Completion hides
     * the spinner, and an error is only printed.
     */
    public final void loadData(boolean schedule) {
        Observable
                .<List<MediaItem>>create(emitter -> queryVideos(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(mediaItems -> updateList(schedule, mediaItems),
                        throwable -> logError(throwable),
                        () -> hideRefreshing());
    }

    /**
     * The emitted count is ignored. The reload passes false, so no second timer is scheduled.
     */
    private void onTimerTick(Long aLong) {
        loadData(false);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread and reloads only the fragment whose stored position equals the event
     * index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void visiableAction(IndexHolder index) {
        int position = getArguments().getInt(ARG_POSITION);
        if (index.getIndex() == position) {
            loadData(false);
        }
    }
}
