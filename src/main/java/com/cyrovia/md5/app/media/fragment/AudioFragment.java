/*
 * Lists entries from the external MediaStore audio collection in a vertical pull-to-refresh list.
 * The query uses a selection whose argument is built around the Music directory name. loadData
 * runs queryAudioFiles on an IO thread and delivers the MediaItem list on the main thread. There
 * updateList copies it into dataList, and completion ends the refresh spinner. A tap opens an
 * entry through FileOpener, and a long press asks for confirmation before deleting the entry
 * through the ContentResolver.
 */
package com.cyrovia.md5.app.media.fragment;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.DetailListAdapter;

import app.App;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;

import lifecycle.RxLifecycleUtils;

import media.model.MediaItem;

import mvp.Presenter;

import router.FileOpener;

import strings.StringLookup;

import app.common.ToastUtils;

public class AudioFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the section number.
     */
    public static final String ARG_POSITION = StringLookup.lookup("", "");

    public RecyclerView recyclerView;
    public DetailListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The list handed to the adapter in initView. updateList refills it in place and the field is
     * never reassigned, so the adapter keeps working with this same reference.
     */
    public List dataList = new ArrayList<>();

    /**
     * Runs from the dialog's confirm button. The row is removed only after the ContentResolver
     * delete returns. If the delete throws, the row stays and a short toast is shown instead.
     */
    private void deleteItem(MediaItem item, int position, DialogInterface dialog, int which) {
        try {
            App.context.getContentResolver().delete(item.getUri(), null, null);
            adapter.remove(position);
        } catch (Exception e) {
            ToastUtils.showShort(StringLookup.lookup("", ""));
        }
    }

    /**
     * Item and position are captured when the dialog opens and are used when the user confirms.
     * Returning true reports the long press as handled.
     */
    private boolean showDeleteDialog(BaseQuickAdapter adapter, View view, int position) {
        MediaItem item = this.adapter.getItem(position);
        new AlertDialog.Builder(getActivity())
                .setMessage(StringLookup.lookup("", ""))
                .setPositiveButton(StringLookup.lookup("", ""), (dialog, which) ->
                        deleteItem(item, position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null).show();
        return true;
    }

    /**
     * Queries the external audio collection with the looked-up projection, selection and sort
     * order. It builds one MediaItem per row, then emits one list and completes. A null cursor
     * yields an empty list.
     */
    public static void queryAudioFiles(ObservableEmitter emitter) {
        String[] projection = new String[]{
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
        };
        String selection =  StringLookup.lookup("", "");
        String[] selectionArgs = new String[] { StringLookup.lookup("", "") + Environment.DIRECTORY_MUSIC + File.separator + StringLookup.lookup("", "") + StringLookup.lookup("", "")};

        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = App.context.getContentResolver().query(collection, projection, selection, selectionArgs, StringLookup.lookup("", ""));
        List<MediaItem> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                long id = cursor.getLong(cursor.getColumnIndex(StringLookup.lookup("", "")));
                String name = cursor.getString(cursor.getColumnIndex(StringLookup.lookup("", "")));
                int duration = cursor.getInt(cursor.getColumnIndex(StringLookup.lookup("", "")));
                long addedDate = cursor.getLong(cursor.getColumnIndex(StringLookup.lookup("", "")));
                long size = cursor.getLong(cursor.getColumnIndex(StringLookup.lookup("", "")));

                item.setId(id);
                // The content URI is the collection URI with the row id appended; deleteItem and
                // openAudio both rely on it.
                item.setUri(ContentUris.withAppendedId(collection, id));
                // Scaled by 1000 so dates are kept in milliseconds, the unit LowAudioFragment gets
                // from File.lastModified. For example, 1,700,000,000 becomes 1,700,000,000,000.
                item.setDateModified(addedDate * 1000);
                item.setName(name);
                item.setDuration(duration);
                item.setSize(size);
                list.add(item);
            }
            cursor.close();
        }
        emitter.onNext(list);
        emitter.onComplete();
    }

    private void updateList(List list) {
        // An empty result leaves the current rows untouched, so a refresh that finds nothing never
        // clears the list.
        if (adapter != null && list.size() > 0) {
            dataList.clear();
            dataList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public static void handleError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public static AudioFragment newInstance(int sectionNumber) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private void onRefresh() {
        loadData();
    }

    private void openAudio(BaseQuickAdapter adapter, View view, int position) {
        MediaItem item = this.adapter.getItem(position);
        Uri uri = item.getUri();
        FileOpener.open(getActivity(), item.getName(), uri.toString());
    }

    public final void loadData() {
        // The query runs on Schedulers.io and results are observed on the main thread, where the
        // adapter is touched. The stream is bound to the fragment lifecycle through
        // RxLifecycleUtils.
        Observable.create(AudioFragment::queryAudioFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(list -> updateList((List) list), throwable -> handleError((Throwable) throwable), this::stopRefresh);
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }


    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initListener() {
        // Needs refreshLayout and adapter from initView; otherwise these calls throw
        // NullPointerException.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::openAudio);
        adapter.setOnItemLongClickListener(this::showDeleteDialog);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public void initView() {
        // Views, the divider and the adapter are built once. A repeated initView call would
        // otherwise stack another divider decoration.
        if (null == recyclerView) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(getResources().getDrawable(R.drawable.divider_half, null));
            recyclerView.addItemDecoration(divider);
            adapter = new DetailListAdapter(dataList);
            recyclerView.setAdapter(adapter);
            refreshLayout = rootView.findViewById(R.id.swiper_refresh_layout);
        }
    }


    @Override
    public boolean isLazyLoad() {
        return false;
    }
}
