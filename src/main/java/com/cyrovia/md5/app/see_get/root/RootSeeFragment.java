/*
 * Lists the files found under one directory, given in its arguments, with the channel name as a
 * header. newInstance puts the path and channel into the fragment's arguments, and onCreateView
 * reads them back to set up LowVideoAdapter over the shared files list. Each resume or
 * pull-to-refresh calls loadData. loadData runs shell commands on the directory and its unreadable
 * parents, walks the tree breadth-first, and passes the newest-first list to showFiles. Item
 * clicks open the file, show file actions, or ask before deleting it.
 */
package com.cyrovia.md5.app.see_get.root;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.see_get.LowVideoAdapter;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import fileaction.FileActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import router.FileOpener;

import collector.FileCollector;

import shell.ShellUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RootSeeFragment extends RxFragment {

    public static final String TAG = StringDecoder.decode("", "");
    public LowVideoAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public String rootPath;

    /**
     * Shared with LowVideoAdapter. showFiles replaces its contents in place, and the click
     * listeners index into it by position.
     */
    public List<File> files = new ArrayList<>();

    public static RootSeeFragment newInstance(String filePath, String channel) {
        RootSeeFragment fragment = new RootSeeFragment();
        Bundle bundle = new Bundle();
        // The two keys written here must match those read in onCreateView, or rootPath and channel
        // come back null.
        bundle.putString(StringDecoder.decode("", ""), filePath);
        bundle.putString(StringDecoder.decode("", ""), channel);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_root_scan,
                container, false);

        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this::refresh);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        rootPath = getArguments().getString(StringDecoder.decode("", ""));
        String channel = getArguments().getString(StringDecoder.decode("", ""));

        // The adapter is built over the same files list that showFiles refills, so a
        // data-set-changed notice is enough to redraw it.
        adapter = new LowVideoAdapter(R.layout.item_low_video_list, files, channel);
        addHeader(adapter, channel);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        // 设置分割线为自定义的drawable
        Drawable drawable = getResources().getDrawable(R.drawable.divider_height_1px, null);
        itemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    public final void loadData() {
        refreshLayout.setRefreshing(true);

        // bindToLifecycle ties the subscription to this RxFragment, so a result that arrives after
        // the fragment's lifecycle ends is not delivered. Errors go to logError.
        Observable.<List<File>>create(emitter -> scanDirectory(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(this::showFiles, RootSeeFragment::logError);
    }

    private void scanDirectory(ObservableEmitter<List<File>> emitter) {
        // A decoded shell command is run on rootPath first, then on each unreadable parent, before
        // the Java file walk reads the tree.
        ShellUtils.exec(StringDecoder.decode("", "") + rootPath);
        File dir = new File(rootPath);
        // Walk up until a readable parent is found, running the shell command on each unreadable one.
        while (dir.getPath().length() > 11) {
            dir = dir.getParentFile();
            if (dir == null || dir.canRead()) {
                break;
            } else {
                ShellUtils.exec(StringDecoder.decode("", "") + dir.getPath());
            }
        }

        List<File> list = new ArrayList<>();
        collectFiles(new File(rootPath), list);
        // The list is sorted before it is emitted, so showFiles gets it newest first.
        Collections.sort(list, RootSeeFragment::compareModified);

        emitter.onNext(list);
        emitter.onComplete();
    }

    public static int compareModified(File a, File b) {
        long at = a.lastModified();
        long bt = b.lastModified();

        // A later-modified a returns -1 and sorts first. For example, at = 300 and bt = 100 gives
        // -1, so a comes before b.
        if (at < bt) {
            return 1;
        } else if (at > bt) {
            return -1;
        } else {
            return 0;
        }
    }

    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void showFiles(List<File> files) {
        // A null list is ignored. The spinner is stopped only when the adapter exists.
        if (files != null) {
            this.files.clear();
            this.files.addAll(files);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }
        }
    }

    public final void collectFiles(File rootFile, List<File> list) {
        // A missing root yields an empty list rather than an error.
        if (!rootFile.exists()) {
            return;
        }

        Queue<File> queue = new LinkedList<>();
        queue.add(rootFile);

        while (true) {
            File dir = queue.poll();
            // Each directory is polled in turn and its entries are visited through the filter,
            // which adds new directories to the queue. The walk is breadth-first and ends when the
            // queue is empty after a directory is processed.
            dir.listFiles(file -> collectFileQueue(list, queue, file));

            if (queue.size() <= 0) {
                return;
            }
        }
    }

    public static boolean collectFileQueue(List<File> list, Queue<File> queue, File file) {
        // Files go to FileCollector.collect, which decides whether to add them. Subdirectories are
        // queued unless their name is excluded. Returning false keeps listFiles' own array empty.
        if (file.isFile()) {
            FileCollector.collect(file, list);
        } else if (file.isDirectory() && !FileCollector.isExcluded(file.getName())) {
            queue.add(file);
        }

        return false;
    }

    private void refresh() {
        loadData();
    }

    public final void addHeader(LowVideoAdapter adapter, String channel) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.suggest_item_header, null);
        TextView channelTv = header.findViewById(R.id.head_channel);
        TextView headerTv = header.findViewById(R.id.head_text);
        TextView headerAction = header.findViewById(R.id.head_action);
        headerTv.setVisibility(View.VISIBLE);
        // The channel name is wrapped in decoded text and parsed as HTML for the header label. The
        // second text is set visible but empty, with link handling enabled.
        channelTv.setText(Html.fromHtml(StringDecoder.decode("", "") + channel + StringDecoder.decode("", "")));
        headerTv.setText("");
        headerTv.setMovementMethod(LinkMovementMethod.getInstance());
        adapter.addHeaderView(header);
    }

    public final void bindListeners() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(App.context, StringDecoder.decode("", ""));
            // Taps open the file at that position in files and log an analytics event. The
            // child-view handler below shows file actions instead.
            FileOpener.open(getActivity(), files.get(position).getName(), files.get(position).getAbsolutePath());
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(App.context, StringDecoder.decode("", ""));
            FileActions.showActions(files.get(position), getActivity());
        });

        adapter.setOnItemLongClickListener((adapter, view, position) -> {

            // After the user confirms, the file at that position is deleted on disk and its row
            // removed. Failures are only printed.
            new FileActions().confirmDelete(getActivity(), (dialog, which) -> {

                try {
                    files.get(position).delete();
                    adapter.remove(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            return true;
        });
    }
}
