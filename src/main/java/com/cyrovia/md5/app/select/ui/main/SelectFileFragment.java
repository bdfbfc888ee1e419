/*
 * Browses the file system as a drill-down list and lets the user toggle files in the host
 * activity's selection. pathStack holds the opened directories: when it is empty, listFiles shows
 * a single fixed starting entry, otherwise the top directory is listed with hidden entries
 * removed. Tapping a directory pushes it and reloads, navigateUp pops and reloads, and tapping a
 * file passes its absolute path to MediaSelectActivity.handleSelect. Every load sorts directories
 * ahead of files and replaces the adapter.
 */
package com.cyrovia.md5.app.select.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import strings.StringLookup;

import app.media6.MediaSelectActivity;

import mvp.Presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class SelectFileFragment extends BaseFragment {
    public static final String ARG_INDEX = StringLookup.get("", "");
    public static final String ARG_TYPE = StringLookup.get("", "");

    /**
     * The top of the stack is the directory on screen, and the stack size is the depth below the
     * starting entry.
     */
    public Stack<File> pathStack = new Stack<>();
    public String rootPath;

    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;

    public SelectFileFragment() {
    }

    public static boolean isVisible(File file) {
        // Used as the listFiles filter, so entries that File.isHidden reports, such as
        // dot-prefixed names on Unix-like systems, never appear.
        return !file.isHidden();
    }

    /**
     * Directories sort before files and names within each group compare case-insensitively; for a
     * directory "b" and a file "A.txt" the result is -1, while for files "b.txt" and "A.txt" it is
     * positive, so "A.txt" comes first.
     */
    public static int compareFiles(File f1, File f2) {
        if ((f1.isDirectory() && f2.isDirectory()) || (f1.isFile() && f2.isFile())) {
            return f1.getName().toLowerCase()
                    .compareTo(f2.getName().toLowerCase());
        } else if (f1.isDirectory() && f2.isFile()) {
            return -1;
        } else {
            return 1;
        }
    }

    public boolean navigateUp() {
        // At the top level this returns false so the caller can handle back itself; popping the
        // last directory returns to the single starting entry.
        if (pathStack.empty())
            return false;
        pathStack.pop();
        reloadFiles();
        return true;
    }

    public static SelectFileFragment newInstance(int position) {
        SelectFileFragment fragment = new SelectFileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //设置分割线
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg, null));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rootPath = getArguments().getString(StringLookup.get("", ""));
        }
    }

    @Override
    public void initData() {
        // Loads synchronously; the stack is still empty here, so listFiles ignores the null
        // argument and returns the starting entry.
        setupAdapter(Arrays.asList(listFiles(null)));
    }

    @Override
    public void initListener() {

    }

    private void loadFiles(ObservableEmitter emitter) {
        File[] files = null;
        // The directory listed depends only on the stack depth and its top entry.
        if (pathStack.size() == 0) {
            files = listFiles(null);
        } else {
            files = listFiles(pathStack.peek());
        }
        // File.listFiles returns null when the target is not a readable directory, which is turned
        // into an empty list instead of a failure.
        if (files == null) {
            emitter.onNext(new ArrayList<>());
        } else {
            emitter.onNext(Arrays.asList(files));
        }
        emitter.onComplete();
    }

    private void showFiles(List<File> result) {
        setupAdapter(result);
    }

    public final boolean isInSelectList(String path) {
        if (getActivity() instanceof MediaSelectActivity) {
            List<String> selectedItems = ((MediaSelectActivity) getActivity()).getSelectList();
            return selectedItems.contains(path);
        }
        return false;
    }

    /**
     * handleSelect's result is ignored here, unlike in the audio page.
     */
    public final void selectFile(String path) {
        if (getActivity() instanceof MediaSelectActivity) {
            ((MediaSelectActivity) getActivity()).handleSelect(path);
        }
    }

    public final void setupAdapter(List<File> result) {
        // 排序
        Collections.sort(result, (file, file1) -> compareFiles(file, file1));
        adapter = new BaseQuickAdapter(R.layout.select_file_item, result) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindFile(helper, (File) item);
            }

            public void bindFile(BaseViewHolder helper, File file) {
                try {
                    final CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox_item);
                    TextView textView = (TextView) helper.getView(R.id.text);
                    textView.setText(file.getName());
                    // At the top level the single entry's name is replaced by a fixed label.
                    if (pathStack.size() == 0) {
                        textView.setText(StringLookup.get("", ""));
                    }
                    // Only regular files get a checkbox; anything else, including a path that does
                    // not exist, gets the folder icon and no checkbox.
                    if (file.isFile()) {
                        helper.setImageResource(R.id.icon, R.drawable.file);//文件icon
                        boolean selected = isInSelectList(file.getAbsolutePath());
                        checkBox.setChecked(selected);
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        helper.setImageResource(R.id.icon, R.drawable.folder);//文件夹icon
                        checkBox.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        File file = (File) this.adapter.getItem(position);
        if (file.isDirectory()) {
            // The push must come before the reload because loadFiles lists pathStack.peek().
            pathStack.push(file);
            reloadFiles();
        } else {
            // 虽然是选择文件,但是同时要把选择状态变更
            selectFile(file.getAbsolutePath());
            // The row is redrawn whether or not the activity accepted the change, so the checkbox
            // always reflects the activity's list.
            this.adapter.notifyItemChanged(position);
        }
    }

    /**
     * 重新从后台加载数据
     */
    public final void reloadFiles() {
        // The emitted list goes through showFiles, which sorts it and rebuilds the adapter; the
        // lifecycle binding discards it if the fragment is gone.
        Observable.create(this::loadFiles)
                .compose(bindToLifecycle())
                .subscribe(result -> showFiles((List<File>) result));
    }

    public final File[] listFiles(File file) {
        if (pathStack.size() == 0) {
            // The argument is ignored at the top level; below it, file must be non-null or
            // listFiles throws.
            return new File[]{new File(StringLookup.get("", ""))};
        }
        File[] files = file.listFiles(SelectFileFragment::isVisible);
        return files;
    }
}
