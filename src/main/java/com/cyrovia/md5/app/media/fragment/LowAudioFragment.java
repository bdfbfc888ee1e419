/*
 * Lists audio files read straight from a folder inside the public Music directory, newest first,
 * in a vertical list; MediaStore is not used. loadData runs queryLocalAudio on an IO thread, where
 * files are filtered with isAudioFile, sorted by modification time and turned into MediaItems with
 * file URIs. updateList then copies the result into the adapter's list on the main thread.
 * Pull-to-refresh is disabled, so the list loads once from initData. A tap opens a file through
 * FileOpener, and a long press deletes it from disk after confirmation.
 */
package com.cyrovia.md5.app.media.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.DetailListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;

import app.ffmpeg.CommandBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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

import app.util.FileTypeUtils;

public class LowAudioFragment extends BaseFragment {

    public static final String ARG_POSITION = StringLookup.lookup("", "");

    public RecyclerView recyclerView;
    public DetailListAdapter adapter;
    public List dataList = new ArrayList<>();

    /**
     * Filter used by listFiles; it keeps only files whose FileTypeUtils type code equals 3.
     */
    public static boolean isAudioFile(File file) {
        int fileType = FileTypeUtils.getFileType(file.getPath());
        return fileType == 3;
    }

    /**
     * Sorts newest first by swapping the arguments to Long.compare. With a=100 and b=200 the
     * result is 1, so a sorts after b and the newer file comes first.
     */
    public static int compareByModifiedDesc(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }

    public static void queryLocalAudio(ObservableEmitter emitter) {
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);// 获取SD卡下指定目录下的所有文件
        // listFiles returns null when this folder is missing or cannot be read; the null check
        // below turns that into an empty list.
        File file = new File(externalStoragePublicDirectory, StringLookup.lookup("", ""));
        File[] files = file.listFiles(LowAudioFragment::isAudioFile);
        List<MediaItem> list = new ArrayList<>();
        if (files != null && files.length > 0) {
            // The array is copied into an ArrayList so that Collections.sort can order it.
            ArrayList<File> list1 = new ArrayList();
            for (File f : files) { list1.add(f); }
            Collections.sort(list1, LowAudioFragment::compareByModifiedDesc);
            for (File tmpFile : list1) {
                MediaItem item = new MediaItem();
                // Makes one CommandBuilder duration lookup per file, so loading time grows with
                // the number of files. The long result is narrowed to int.
                int duration = (int) CommandBuilder.getFileDurationMillis(tmpFile.getPath());
                // These items come from files rather than a content query, so the id is -1 and the
                // URI is a file URI.
                item.setId(-1L);
                item.setUri(Uri.fromFile(tmpFile));
                // lastModified is already in milliseconds, so no scaling is needed, unlike the
                // MediaStore fragments.
                item.setDateModified(tmpFile.lastModified());
                item.setName(tmpFile.getName());
                item.setDuration(duration);
                item.setSize(tmpFile.length());
                list.add(item);
            }
        }
        emitter.onNext(list);
        emitter.onComplete();
    }


    private void updateList(List list) {
        // Empty results are ignored, which keeps any rows already shown.
        if (adapter != null && list.size() > 0) {
            dataList.clear();
            dataList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }


    public static LowAudioFragment newInstance(int sectionNumber) {
        LowAudioFragment fragment = new LowAudioFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private void openAudio(BaseQuickAdapter adapter, View view, int position) {
        MediaItem item = this.adapter.getItem(position);
        Uri uri = item.getUri();
        FileOpener.open(getActivity(), item.getName(), uri.toString());
    }

    /**
     * Turns the URI back into a filesystem path. When its string starts with the looked-up prefix,
     * only the URI's path part is used to build the File, and the row is then removed from the
     * adapter.
     */
    private void deleteFile(MediaItem item, int position, DialogInterface dialog, int which) {
        String path = item.getUri().toString();
        if (path.startsWith(StringLookup.lookup("", ""))) {
            path = item.getUri().getPath();
        }
        File file = new File(path);
        file.delete();
        adapter.remove(position);
    }

    private boolean showDeleteDialog(BaseQuickAdapter adapter, View view, int position) {
        MediaItem item = this.adapter.getItem(position);
        new AlertDialog.Builder(getActivity())
                .setMessage(StringLookup.lookup("", ""))
                .setPositiveButton(StringLookup.lookup("", ""), (dialog, which) ->
                        deleteFile(item, position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null).show();
        return true;
    }

    public final void loadData() {
        // Folder scanning and duration reads run on Schedulers.io. updateList runs on the main
        // thread, where the adapter is touched.
        Observable.create(LowAudioFragment::queryLocalAudio)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(list -> updateList((List) list));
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
        adapter.setOnItemClickListener(this::openAudio);
        adapter.setOnItemLongClickListener(this::showDeleteDialog);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public void initView() {
        if (null == recyclerView) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(getResources().getDrawable(R.drawable.divider_half, null));
            recyclerView.addItemDecoration(divider);
            adapter = new DetailListAdapter(dataList);
            recyclerView.setAdapter(adapter);
            SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swiper_refresh_layout);
            // Disabled, so pull-to-refresh never fires. No refresh listener is set, and the
            // reference stays local.
            refreshLayout.setEnabled(false);
        }
    }


    @Override
    public boolean isLazyLoad() {
        return false;
    }
}
