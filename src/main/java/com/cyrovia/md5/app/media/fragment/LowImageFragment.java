/*
 * Shows the image files found under one child path of the shared Pictures directory as a
 * two-column thumbnail grid, newest first. initData calls loadData, which runs loadImages inside
 * an Observable. loadImages lists, filters and sorts the files, wraps each one in a MediaItem and
 * emits the whole list once. updateList then copies that list into items and refreshes the
 * adapter. initView must run before initListener and before any update can show, because both use
 * the adapter it creates. A tap opens the image in PhotoPreviewDialog, and a long press asks for
 * confirmation, then deletes the file and its row.
 */
package com.cyrovia.md5.app.media.fragment;

import lifecycle.RxLifecycleUtils;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;

import app.parse.PhotoPreviewDialog;

import app.media.ThumbnailAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import app.util.FileTypeUtils;

import media.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import strings.StringLookup;

import app.App;

import mvp.Presenter;

public class LowImageFragment extends BaseFragment<Presenter> {

    /**
     * Backing list that the adapter is built from in initView. updateList refills it in place, so
     * the reference must not be replaced.
     */
    public List<MediaItem> items = new ArrayList<>();
    public ThumbnailAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Bundle key under which newInstance stores the tab position.
     */
    public static final String ARG_POSITION = StringLookup.decode("", "");

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        loadData();

    }

    /**
     * Keeps only the files for which FileTypeUtils reports type code 2. The check is made on the
     * path string alone.
     */
    public static boolean isImage(File file) {
        return FileTypeUtils.getFileType(file.getPath()) == 2;
    }

    /**
     * Sorts newest first because the arguments are swapped. For example, if f1 was modified at 100
     * and f2 at 200, Long.compare(200, 100) returns 1, so f2 comes before f1.
     */
    public static int compareByLastModified(File f1, File f2) {
        return Long.compare(f2.lastModified(), f1.lastModified());
    }

    /**
     * Builds the list while the Observable is being subscribed to and always ends with one onNext
     * followed by onComplete. A missing or empty folder therefore yields an empty list rather than
     * an error.
     */
    public static void loadImages(ObservableEmitter<List<MediaItem>> emitter) {
        File imagesDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File myI = new File(imagesDir, StringLookup.decode("", ""));

        // File.listFiles returns null when the path is not a readable directory, which the null
        // check below handles.
        File[] files = myI.listFiles(file -> isImage(file));

        List<MediaItem> mediaItems = new ArrayList<>();
        if (files != null && files.length > 0) {
            ArrayList<File> list = new ArrayList(files.length);

            for (File f : files) {
                list.add(f);
            }
            Collections.sort(list, (f1, f2) -> LowImageFragment.compareByLastModified(f1, f2));

            for (File f : list) {
                final MediaItem mediaItem = new MediaItem();
                // Items read from disk have no media-store row, so -1 is used as their id.
                mediaItem.setId((long) -1);
                mediaItem.setUri(Uri.fromFile(f));
                mediaItem.setTime(f.lastModified());
                mediaItem.setName(f.getName());
                mediaItems.add(mediaItem);
            }
        }

        emitter.onNext(mediaItems);
        emitter.onComplete();
    }

    /**
     * Each call starts a fresh one-shot load. The stream goes through the lifecycle transformer
     * for this fragment before its result reaches updateList.
     */
    public final void loadData() {
        Observable.<List<MediaItem>>create(emitter -> loadImages(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(mediaItems -> updateList(mediaItems));
    }

    /**
     * Skips the update while the adapter is still null or when the new list is empty, so an empty
     * load leaves the previous thumbnails on screen.
     */
    private void updateList(List<MediaItem> r) {
        if (adapter != null && r.size() > 0) {
            items.clear();
            items.addAll(r);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The position stored here is kept in the fragment arguments, which can be read back through
     * ARG_POSITION.
     */
    public static LowImageFragment newInstance(int position) {
        LowImageFragment f = new LowImageFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initListener() {
        // Needs the adapter from initView. If this is called before initView, it throws a
        // NullPointerException.
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            openPreview(adapter, view, position);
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
        // The guard stops a repeated initView from adding a second spacing decoration or replacing
        // the adapter. Spacing is 8 dp, converted to pixels for two columns.
        if (recyclerView == null) {
            recyclerView = rootView.findViewById(R.id.recycle_video);
            recyclerView.setLayoutManager(new GridLayoutManager(App.context, 2));
            recyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(2, DensityUtil.dp2px(App.context, 8), true));

            adapter = new ThumbnailAdapter(items);
            recyclerView.setAdapter(adapter);
            // 不需要的话，禁用刷新
            rootView.findViewById(R.id.refresh_container).setEnabled(false);
        }
    }

    /**
     * Reads the tapped item from the fragment's own adapter and passes its URI string to the
     * full-screen preview dialog as an argument.
     */
    private void openPreview(BaseQuickAdapter adapter, View view, int position) {
        MediaItem mediaItem = (MediaItem) this.adapter.getItem(position);
        Uri uri = mediaItem.getUri();

        PhotoPreviewDialog photoPreviewDialog = new PhotoPreviewDialog();
        Bundle args = new Bundle();
        args.putString(StringLookup.decode("", ""), uri.toString());
        photoPreviewDialog.setArguments(args);
        photoPreviewDialog.setStyle(PhotoPreviewDialog.STYLE_NORMAL, R.style.Dialog_Fullscreen);
        photoPreviewDialog.show(getFragmentManager(), StringLookup.decode("", ""));
    }

    /**
     * 删除条目
     */
    private void deleteItem(MediaItem mediaItem, int position, DialogInterface dialog, int which) {
        Uri uri = mediaItem.getUri();

        // 尝试删除 file 协议的文件
        String path = uri.toString();
        // If the URI string begins with the looked-up prefix, only the path part is used.
        // Otherwise the whole string is treated as the file path.
        if (path.startsWith(StringLookup.decode("", ""))) {
            path = uri.getPath();
        }

        //   删除所选择的文件
        File file = new File(path);
        file.delete();

        // The row is removed whatever File.delete returned.
        adapter.remove(position);
    }

    /**
     * 提示用户是否删除
     */
    private boolean confirmDelete(BaseQuickAdapter adapter, View view, int position) {
        MediaItem mediaItem = (MediaItem) this.adapter.getItem(position);

        // The position and item are captured when the dialog opens and are used only if the
        // positive button is pressed. Cancel does nothing.
        new AlertDialog.Builder(getActivity())
                .setMessage(StringLookup.decode("", ""))
                .setPositiveButton(
                        StringLookup.decode("", ""),
                        (dialog, which) -> deleteItem(
                                mediaItem, position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Returning true marks the long press as handled.
        return true;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }
}
