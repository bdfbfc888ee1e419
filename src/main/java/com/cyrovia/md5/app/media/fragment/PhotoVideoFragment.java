/*
 * Shows every video that a MediaStore query returns, using the looked-up projection, selection and
 * sort order, in a two-column grid with swipe-to-refresh. initData first checks a permission
 * through PermissionTipDialogs. If it is missing, initData shows a tip and requests the
 * permission, then loads only once it is granted. loadData runs queryVideos in an Observable and
 * sends the list to updateList, printing any errors. Completion of the load clears the refresh
 * spinner. A tap opens the video through FileOpener, and this fragment offers no deletion and no
 * event-bus reload.
 */
package com.cyrovia.md5.app.media.fragment;

import lifecycle.RxLifecycleUtils;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.ThumbnailAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import app.data.PermissionTipDialogs;

import media.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import router.FileOpener;

import strings.StringLookup;

import app.App;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.common.DensityUtil;

import mvp.Presenter;

public class PhotoVideoFragment extends BaseFragment<Presenter> {

    public ThumbnailAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Backing list passed to the adapter in initView. updateList replaces its contents in place.
     */
    public List<MediaItem> items = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;

    /**
     * Reads the cursor row by row into MediaItems and always emits one list and then completes. A
     * null cursor yields an empty list.
     */
    public static void queryVideos(ObservableEmitter<List<MediaItem>> emitter) {
        String[] projections = {
                StringLookup.decode("", ""),
                StringLookup.decode("", ""),
                StringLookup.decode("", ""),
                StringLookup.decode("", "")
        };

        Cursor c = App.context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
                StringLookup.decode("", ""), null, StringLookup.decode("", ""));
        List<MediaItem> mediaItems = new ArrayList<>();
        if (c != null) {
            while (c.moveToNext()) {
                final MediaItem mediaItem = new MediaItem();
                // Each column index is looked up by name for every row. The id is then appended to
                // the external video collection URI, so id 42 gives a URI ending in /42.
                long id = c.getLong(c.getColumnIndex(StringLookup.decode("", "")));
                String name = c.getString(c.getColumnIndex(StringLookup.decode("", "")));
                int duration = c.getInt(c.getColumnIndex(StringLookup.decode("", "")));
                long time = c.getLong(c.getColumnIndex(StringLookup.decode("", "")));
                Uri uri = ContentUris
                        .withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                mediaItem.setId(id);
                mediaItem.setUri(uri);
                // The stored time is the column value times 1000, so 1,600 becomes 1,600,000.
                mediaItem.setTime(time * (long) 1000);
                mediaItem.setName(name);
                mediaItem.setDuration(duration);
                mediaItems.add(mediaItem);
            }
            // The cursor is closed only after every row has been read.
            c.close();
        }

        emitter.onNext(mediaItems);
        emitter.onComplete();
    }

    private void updateList(List<MediaItem> r) {
        // An empty query result or a missing adapter leaves the current grid unchanged.
        if (adapter != null && !r.isEmpty()) {
            items.clear();
            items.addAll(r);
            adapter.notifyDataSetChanged();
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
     * Loads only when RxPermissions reports the permission as granted. A denial leaves the grid
     * empty.
     */
    private void onPermissionResult(Boolean r1) {
        if (r1) {
            loadData();
        }
    }

    private void onRefresh() {
        loadData();
    }

    @Override
    public void initData() {
        FragmentActivity activity = getActivity();
        // The request branch needs a non-null activity. If getActivity is null, the branch is
        // skipped and loading runs directly.
        if (!new PermissionTipDialogs().hasCameraPermission(activity) && activity != null) {
            new PermissionTipDialogs().requestPermissionAndTip(activity);
            RxPermissions requester = new RxPermissions(activity);
            requester.request(StringLookup.decode("", "")).subscribe(r -> onPermissionResult(r));
            return;
        }

        loadData();
    }

    @Override
    public void initListener() {
        // Both listeners use views found in initView, so initView must have run first.
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            openVideo(adapter, view, position);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_recycle_view;
    }

    @Override
    public void initView() {
        // Guarded so a repeated initView does not add a second decoration or replace the adapter
        // and refresh layout.
        if (recyclerView == null) {
            recyclerView = rootView.findViewById(R.id.recycle_video);
            recyclerView.setLayoutManager(new GridLayoutManager(App.context, 2));
            recyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(2, DensityUtil.dp2px(App.context, 8), true));

            adapter = new ThumbnailAdapter(items);
            recyclerView.setAdapter(adapter);
            // This refresh container stays enabled here and drives onRefresh, unlike in the
            // file-based fragments.
            refreshLayout = rootView.findViewById(R.id.refresh_container);
        }
    }

    private void openVideo(BaseQuickAdapter adapter, View view, int position) {
        MediaItem mediaItem = (MediaItem) this.adapter.getItem(position);
        Uri uri = mediaItem.getUri();

        FileOpener.open(getActivity(), mediaItem.getName(), uri.toString());
    }

    /**
     * The three handlers run in sequence. The list goes to updateList, and then completion hides
     * the spinner. An error only reaches logError.
     */
    public final void loadData() {
        Observable
                .<List<MediaItem>>create(emitter -> queryVideos(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(mediaItems -> updateList(mediaItems),
                        throwable -> logError(throwable),
                        () -> hideRefreshing());
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }
}
