/*
 * Finds media files under a fixed root path through a shell command, groups them under headers
 * named after owning apps, and lists them newest first. onResume and pull-to-refresh call
 * loadFiles. That runs runShell on an io thread, sorts the result, and hands it to showFiles on
 * the main thread. showFiles rebuilds the shared files list with an app-label header before each
 * new package. Tapping a header opens a bottom sheet listing that package's folder, found by
 * walking the tree with collectFiles. Other taps open the file, show file actions, or ask before
 * deleting it.
 */
package com.cyrovia.md5.app.see_get.root;

import io.reactivex.disposables.Disposable;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.ScanVideoAdapter;
import com.cyrovia.md5.app.see_get.LowVideoAdapter;
import com.cyrovia.md5.model.dao.entity.MySection;
import com.cyrovia.md5.util.HeaderItemDecoration;
import com.umeng.analytics.MobclickAgent;

import fileaction.FileActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util.FileSignatureUtils;
import util.LogUtil;

import r5.StringDecoder;

import router.FileOpener;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import shell.ShellUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RootScanFragment extends Fragment {

    public static final String TAG = StringDecoder.decode("", "");
    public View rootView;
    public SwipeRefreshLayout refreshLayout;

    public ScanVideoAdapter adapter;
    /**
     * Backing list for ScanVideoAdapter, holding both header sections and file sections; showFiles
     * clears and refills it in place so the adapter keeps the same list.
     */
    public List<MySection> files = new ArrayList<>();
    public String rootPath = StringDecoder.decode("", "");

    public BottomSheetDialog bottomSheet;
    public LowVideoAdapter lowVideoAdapter;

    /**
     * Set in showRefresh when loadFiles subscribes and disposed in onDestroy, so a scan that is
     * still running stops delivering results.
     */
    public Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_root_scan, container, false);
        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ScanVideoAdapter(files);
        recyclerView.setAdapter(adapter);

        // The empty-state header goes in right after the adapter is built, ahead of every section
        // in files.
        addEmptyHeader(adapter);

        HeaderItemDecoration itemDecoration = new HeaderItemDecoration(getContext(), RecyclerView.VERTICAL, adapter);
        // 设置分割线为自定义的drawable
        Drawable drawable = getResources().getDrawable(R.drawable.divider_height_1px, null);
        itemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(itemDecoration);

        // initListener needs refreshLayout and adapter, so it must come after both are assigned
        // above.
        initListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan reruns on every resume, so files deleted or added elsewhere show up when the
        // user comes back.
        loadFiles(rootPath);

    }

    public final void initListener() {

        refreshLayout.setOnRefreshListener(this::refresh);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            MySection section = (MySection) adapter.getItem(position);
            // Header sections carry a package name instead of a file; tapping one opens the bottom
            // sheet for that package's folder.
            if (section.isHeader) {
                showBottomSheet(section.pkg);
                return;
            }
            MobclickAgent.onEvent(App.context, StringDecoder.decode("", ""));
            File file = section.t;
            FileOpener.open(getActivity(), file.getName(), file.getAbsolutePath());
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(App.context, StringDecoder.decode("", ""));
            MySection item = (MySection) adapter.getItem(position);
            FileActions.showActions(item.t, getActivity());
        });

        adapter.setOnItemLongClickListener((adapter, view, position) -> {

            // The file is deleted only when the user confirms. The row is then removed from the
            // adapter at the same position; a failure is only printed.
            new FileActions().confirmDelete(getActivity(), (dialog, which) -> {

                try {
                    MySection item = (MySection) adapter.getItem(position);
                    item.t.delete();
                    adapter.remove(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Returning true consumes the long press so it is not also treated as a click.
            return true;
        });
    }

    private void refresh() {
        loadFiles(rootPath);
    }

    public final void loadFiles(String path) {
        // scanInBackground runs on an io thread and the sort runs before the switch to the main
        // thread. Only showFiles runs on the UI thread. doOnSubscribe starts the spinner and
        // doFinally stops it, whether the stream completes or fails.
        Observable.<List<File>>create(emitter ->
                scanInBackground(path, emitter))
                .map(RootScanFragment::sortByModified)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideRefresh)
                .doOnSubscribe(this::showRefresh)
                .subscribe(this::showFiles);
    }

    private void scanInBackground(String path, ObservableEmitter<List<File>> emitter) {
        long start = System.currentTimeMillis();
        // The elapsed milliseconds around runShell are logged.
        List<File> list = runShell(path);
        long end = System.currentTimeMillis();
        LogUtil.d(TAG, StringDecoder.decode("", "") + (end - start));
        emitter.onNext(list);
        emitter.onComplete();
    }

    private List<File> listFilesIn(String path) {
        List<File> list = new LinkedList<>();
        collectFiles(new File(path), list);
        return list;
    }

    public static int compareModified(File a, File b) {
        // Arguments are swapped so larger timestamps come first. For example, files modified at
        // 200 and 100 give compare(100, 200) = -1, which puts the 200 file ahead.
        return Long.compare(b.lastModified(), a.lastModified());
    }

    public static List<File> sortByModified(List<File> list) {
        Collections.sort(list, RootScanFragment::compareModified);
        return list;
    }

    public final void collectFiles(File dir, List<File> list) {
        // listFiles is used only to visit each entry. filterFile always returns false, so the
        // returned array is empty and results go into list.
        dir.listFiles(file -> filterFile(list, file));
    }

    private boolean filterFile(List<File> list, File file) {
        if (file.isFile()) {
            // Only regular files larger than 1024 * 500 = 512000 bytes are considered. A
            // 400000-byte file is skipped before its signature is read.
            if (file.length() > 1024 * 500
                    && !file.getName().endsWith(StringDecoder.decode("", ""))
                    && !file.getName().endsWith(StringDecoder.decode("", ""))) {
                // A file is kept only if FileSignatureUtils recognises a type from its contents;
                // an empty result drops it.
                String check = FileSignatureUtils.detectFileTypeFromPath(file.getAbsolutePath());
                if (!TextUtils.isEmpty(check)) {
                    list.add(file);
                }
            }
        } else if (file.isDirectory()) {
            // Directories are followed recursively with the same list, so results are collected
            // depth-first.
            collectFiles(file, list);
        }

        return false;
    }

    private void showFiles(List<File> list) throws PackageManager.NameNotFoundException {
        files.clear();
        String prePkgPath = "";
        for (File file : list) {
            // Since the list is sorted by time, files from one package can be scattered. A new
            // header is added whenever the current path no longer contains the last package name,
            // so a package may get several headers.
            if (!TextUtils.isEmpty(prePkgPath)) {
                if (!file.getAbsolutePath().contains(prePkgPath)) {
                    prePkgPath = resolveAppLabel(file);
                }
            } else {
                // The first file always gets a header, because prePkgPath starts empty.
                prePkgPath = resolveAppLabel(file);
            }

            // resolveAppLabel has already added the header, so each file's section follows its
            // package header in files.
            MySection section = new MySection(file);
            files.add(section);
        }

        adapter.notifyDataSetChanged();
    }

    public final String resolveAppLabel(File file) throws PackageManager.NameNotFoundException {
        // The package name is taken by removing a decoded prefix from the path and keeping the
        // text before the first decoded separator. getApplicationInfo then throws
        // NameNotFoundException if no installed app has that name.
        String pkg = file.getAbsolutePath().replace(StringDecoder.decode("", ""), "").split(StringDecoder.decode("", ""))[0];
        PackageManager packageManager = App.context.getPackageManager();
        ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        String label = packageManager.getApplicationLabel(appInfo).toString();
        MySection section = new MySection(true, label, pkg);
        // The header section is added to files here as a side effect; the returned package name
        // only lets showFiles detect the next package change.
        files.add(section);
        return pkg;
    }

    public final List<File> runShell(String path) {
        List<File> list = new LinkedList<>();
        try {
            // The root path and a second decoded value are put into a decoded command template and
            // run through ShellUtils.
            String cmd = String.format(StringDecoder.decode("", ""), path, StringDecoder.decode("", ""));
            String out = ShellUtils.exec(cmd);
            String[] items = out.split("\n");
            Log.i(TAG, StringDecoder.decode("", "") + items.length);
            for (String item : items) {
                Log.i(TAG, StringDecoder.decode("", "") + item);
                // Each output line is one path; a line is kept if it ends with one decoded suffix
                // or contains another decoded text.
                if (item.endsWith(StringDecoder.decode("", ""))
                        || item.contains(StringDecoder.decode("", ""))) {
                    list.add(new File(item));
                }
            }
        } catch (Exception e) {
            // Any failure is printed and whatever was collected so far is returned, so the caller
            // may get a partial or empty list.
            e.printStackTrace();
        }

        return list;
    }

    private void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    private void showRefresh(Disposable disposable) {
        // Keeping the subscription lets onDestroy dispose it.
        this.disposable = disposable;
        refreshLayout.setRefreshing(true);
    }

    public final void showBottomSheet(String path) {
        // The sheet, its list and its adapter are built once and reused. Later calls only reload
        // the data and show the sheet again.
        if (bottomSheet == null) {
            bottomSheet = new BottomSheetDialog(getActivity());
            View view = LayoutInflater.from(App.context).inflate(R.layout.low_video_list, null);
            RecyclerView recyclerView = view.findViewById(R.id.container);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            lowVideoAdapter = new LowVideoAdapter(R.layout.item_low_video_list, new LinkedList<>(), "");
            lowVideoAdapter.setOnItemClickListener((adapter, view1, position) -> {

                // Choosing an entry opens the file and closes the sheet; the child click below
                // shows file actions and also closes it.
                FileOpener.open(getActivity(), lowVideoAdapter.getItem(position).getName(), lowVideoAdapter.getItem(position).getAbsolutePath());
                bottomSheet.dismiss();
            });
            lowVideoAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
                FileActions.showActions(lowVideoAdapter.getItem(position), getActivity());
                bottomSheet.dismiss();
            });
            recyclerView.setAdapter(lowVideoAdapter);

            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
            // 设置分割线为自定义的drawable
            Drawable drawable = getResources().getDrawable(R.drawable.divider_height_1px, null);
            itemDecoration.setDrawable(drawable);
            recyclerView.addItemDecoration(itemDecoration);
            bottomSheet.setContentView(view);
        }

        // The package folder is rootPath, a decoded separator and the package name. It is walked
        // with listFilesIn on an io thread, and the result is set into the sheet's adapter on the
        // main thread.
        Observable.just(rootPath + StringDecoder.decode("", "") + path)
                .map(this::listFilesIn)
                .map(RootScanFragment::sortByModifiedAsc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLowFiles);

        // The sheet is shown right away, before the background listing finishes, so it can briefly
        // show the previous package's files.
        bottomSheet.show();
    }

    public static List<File> sortByModifiedAsc(List<File> list) {
        Collections.sort(list, RootScanFragment::compareModifiedAsc);
        return list;
    }

    public static int compareModifiedAsc(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }

    private void showLowFiles(List<File> list) {
        lowVideoAdapter.setNewData(list);
    }

    public final void addEmptyHeader(ScanVideoAdapter adapter) {
        // The header's second text is hidden and the first shows a decoded message in gray above
        // the scanned sections.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.suggest_item_header, null);
        TextView tvEmpty = headerView.findViewById(R.id.head_channel);
        tvEmpty.setTextColor(Color.GRAY);
        TextView viaMobile = headerView.findViewById(R.id.head_text);
        viaMobile.setVisibility(View.GONE);
        tvEmpty.setText(StringDecoder.decode("", ""));
        adapter.addHeaderView(headerView);
    }
}
