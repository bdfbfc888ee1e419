// Stand-in for the com.android.approval.file_choose library's folder chooser: lists what the shown
// folder holds (folders first; files only when the config shows them), a tap on a folder opens it,
// back goes up, and the choose button hands the shown folder back.
package com.android.approval.file_choose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderChooserActivity extends AppCompatActivity {

    public FolderChooserConfig config;
    public File current;
    public final List<File> entries = new ArrayList<>();
    public ArrayAdapter<File> adapter;

    public static Intent createIntent(Context context, FolderChooserConfig config) {
        return new Intent(context, FolderChooserActivity.class).putExtra("config", config);
    }

    /** The chosen folder, or null when nothing came back. */
    public static FolderChooserResult obtainResult(Intent intent) {
        return intent == null ? null : (FolderChooserResult) intent.getSerializableExtra("result");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (FolderChooserConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            config = new FolderChooserConfig();
        }
        if (!TextUtils.isEmpty(config.title)) {
            setTitle(config.title);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button choose = new Button(this);
        choose.setText(android.R.string.ok);
        choose.setOnClickListener(v -> choose());
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (entries.get(position).isDirectory()) {
                show(entries.get(position));
            }
        });
        root.addView(choose);
        root.addView(list);
        setContentView(root);
        String start = !TextUtils.isEmpty(config.startPath) ? config.startPath
                : config.rootPaths != null && !config.rootPaths.isEmpty() ? config.rootPaths.get(0) : "/";
        show(new File(start));
    }

    public void show(File dir) {
        current = dir;
        entries.clear();
        File[] files = dir.listFiles(f -> (config.showHidden || !f.getName().startsWith("."))
                && (config.showFiles || f.isDirectory()));
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            entries.addAll(Arrays.asList(files));
        }
        adapter.notifyDataSetChanged();
    }

    public void choose() {
        FolderChooserResult result = new FolderChooserResult();
        result.path = current.getPath();
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    @Override
    public void onBackPressed() {
        boolean isRoot = config.rootPaths != null && config.rootPaths.contains(current.getPath());
        if (!isRoot && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
