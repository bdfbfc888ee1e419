/*
 * Lists finished downloads as files in a vertical RecyclerView. initView builds the adapter over
 * the downloadedFiles list, and loadCompletedFiles refreshes it from Aria's completed tasks. That
 * refresh is triggered from initData, from downEnd on a DownEndEvent, and whenever the fragment
 * becomes visible. The load is a chain of steps that turns task records into existing, non-empty
 * files before handing the list to the adapter. The adapter receives two callbacks: one opens the
 * file at a position through FileOpener, and the other shows a dialog whose first choice deletes
 * the file and then starts checkTask on a background thread.
 */
package com.cyrovia.md5.app.m3u8;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import modules.main.core.feature.download.TaskChecker;
import modules.main.core.feature.download.event.DownEndEvent;
import router.FileOpener;

import c.a.e.g_2;
import c.a.n;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.adapter.DownVideoAdapter;
import com.cyrovia.md5.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownEndFragment extends BaseFragment {

    public static final String KEY_INDEX = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public DownVideoAdapter   adapter;
    public RecyclerView       recyclerView;
    /**
     * The adapter is constructed with this same list instance.
     */
    public List<File> downloadedFiles = new ArrayList<>();

    /**
     * Stores position in the fragment arguments under KEY_INDEX, so the value travels with the
     * fragment when it is recreated.
     */
    public static DownEndFragment newInstance(int position) {
        DownEndFragment fragment = new DownEndFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public boolean useEventBus() {
        return false;
    }

    @Override public void initView() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new DownVideoAdapter(R.layout.item_video, downloadedFiles, Decryptor.decrypt(new byte[]{}, new byte[]{}));
        recyclerView.setAdapter(adapter);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt(KEY_INDEX);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void downEnd(DownEndEvent event) {
        loadCompletedFiles();
    }

    @Override public void initData() {
        loadCompletedFiles();
    }

    @Override public void initListener() {
        // First callback logs an analytics event, then opens the file at the given position
        // through FileOpener.playUrl with its name and absolute path.
        adapter.a((adapter, view, position) -> {
            MobclickAgent.onEvent(App.context, Decryptor.decrypt(new byte[]{}, new byte[]{}));
            FileOpener.playUrl(getActivity(), DownEndFragment.this.adapter.getItem(position).getName(), DownEndFragment.this.adapter.getItem(position).getAbsolutePath());
        });
        // Second callback shows a dialog of choices for the file at position and returns true.
        adapter.a((adapter, view, position) -> {
            String[] items = new String[] {};
            File file = DownEndFragment.this.adapter.getItem(position);
            new AlertDialog.Builder(getActivity()).setItems(items, (dialog, which) -> {
                switch (which) {
                    // Choice 0 deletes the file only if it still exists, then removes the row at
                    // that position and runs checkTask, so the row is removed even when the file
                    // was already gone.
                    case 0:
                        if (file.exists()) {
                            file.delete();
                        }
                        DownEndFragment.this.adapter.remove(position);
                        checkTask();
                        break;
                    default:
                        break;
                }
            }).show();
            return true;
        });
    }

    /**
     * Runs a TaskChecker built with this fragment on a new plain thread, off the main thread.
     */
    public final void checkTask() {
        new Thread(new TaskChecker(this)).start();
    }

    @Override public BasePresenter createPresenter() {
        return null;
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_m3_u8;
    }

    // Loads finished downloads, newest first; tasks whose file is missing or empty are cancelled
    public final void loadCompletedFiles() {
        n.ia("")
                .a((g_2<String, List<DownloadEntity>>) s -> {
                    // Queried through Aria with this fragment; a null result becomes an empty list
                    // so the later steps can iterate without a null check.
                    List<DownloadEntity> downloadEntities = Aria.download(this).getAllCompleteTask();
                    if (downloadEntities == null) {
                        downloadEntities = new ArrayList<>();
                    }
                    Collections.reverse(downloadEntities);
                    return downloadEntities;
                })
                .a((g_2<List<DownloadEntity>, List<File>>) urls -> {
                    // A zero-byte file is treated like a deleted one and left out of the list,
                    // while the reversed task order is kept for the files that remain.
                    List<File> list = new LinkedList<>();
                    for (DownloadEntity downloadEntity : urls) {
                        String path = downloadEntity.getFilePath();
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            list.add(file);
                        } else {
                            Aria.download(this).load(downloadEntity.getId()).cancel(true);
                        }
                    }
                    return list;
                })
                .a(RxLifecycleUtils.bindToLifecycle(this))
                .c(list -> {
                    // setUserVisibleHint can fire before initView has created the adapter, so in
                    // that case the loaded list is dropped instead of dereferencing null.
                    if (adapter != null) {
                        adapter.L(list);
                    }
                });
    }

    /**
     * Reloads each time the fragment turns visible, which picks up downloads that finished while
     * it was hidden.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadCompletedFiles();
        }
    }
}
