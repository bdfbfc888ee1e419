/*
 * Shows a vertical list of URL strings taken from the launching intent and offers three toolbar
 * actions: download them all, copy them as text, or rewrite them with a regex replacement. The
 * single items list is both the adapter's data and the target of every edit. readIntentExtras
 * fills it, initView wraps it in the adapter, and applyReplacement rewrites it in place and then
 * redraws. The download action walks the adapter's data through downloadFile on an Rx stream bound
 * to the activity lifecycle, then opens MyMediaActivity once the stream completes.
 */
package com.cyrovia.md5.app.parse;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;

import media.FileUtils;

public class BatchDownListActivity extends FJ {

    public RecyclerView recyclerView;
    /**
     * The adapter keeps this same list object, so any change to it must be followed by a notify
     * call to reach the screen.
     */
    public ArrayList<String> items = new ArrayList<>();
    public BaseQuickAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_batch_down_list;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.sharp_line, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Each row shows one URL string in its name view.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_batch_download, items) {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.name, item);
            }
        };
        recyclerView.setAdapter(adapter);

    }

    /**
     * Downloads into the directory and file name split from the download path; the returned File
     * is that path whether or not anything was written.
     */
    public static File downloadFile(String url) {
        String filePath = FileUtils.getDownloadPath(null);
        File folder = new File(filePath);
        File file = FileHelper.downloadToFile(url, folder.getParent(), folder.getName());
        // A null result or a zero-byte file counts as a failure, and the path is deleted
        // recursively so no empty leftover stays behind.
        if (file == null || file.length() == 0) {
            FileUtils.delete(folder, true);
        }
        return folder;
    }

    /**
     * Runs from doOnComplete, so it fires only after every URL has passed through downloadFile.
     */
    private void openMyMedia() {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        LoadingDialog.dismissLoading();
        startActivity(MyMediaActivity.class);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemSelected(position);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing key yields null here, which leaves the list empty rather than failing.
            ArrayList<String> strings = extras.getStringArrayList(StringDecoder.decode("", ""));
            if (strings != null) {
                items.addAll(strings);
            }
        }
    }

    @Override
    public void initData() {
    }


    @Override
    public void initListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    public final void onItemSelected(int position) {
    }

    /**
     * The first argument is a regex and the second a replacement string in which $ and \ are
     * special; for example replaceText("\\.mp4$", ".ts", "a.mp4") gives "a.ts", and an invalid
     * regex throws PatternSyntaxException.
     */
    public static String replaceText(String regex, String repeat, String content) {
        return content.replaceAll(regex, repeat);
    }

    private void applyReplacement(EditText etOldValue, EditText etNewValue, DialogInterface dialogInterface, int i) {
        String oldValue = etOldValue.getText().toString();
        String newValue = etNewValue.getText().toString();
        // Rewrites every entry in place, keeping the list object the adapter holds, so
        // notifyDataSetChanged is enough to show the result.
        items.replaceAll(s -> {
            return replaceText(oldValue, newValue, s);
        });
        adapter.notifyDataSetChanged();
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    public final void showReplaceDialog() {
        View inputView = getLayoutInflater().inflate(R.layout.dialog_replace, null);
        EditText oldValueView = inputView.findViewById(R.id.et_old_value);
        EditText newValueView = inputView.findViewById(R.id.et_new_value);
        new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setView(inputView)
                .setPositiveButton(android.R.string.ok, (DialogInterface dialogInterface, int i) -> {
                    applyReplacement(oldValueView, newValueView, dialogInterface, i);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void download() {
        LoadingDialog.show(this, StringDecoder.decode("", ""));

        // URLs are downloaded one after another in list order; an error from any download ends the
        // stream, so openMyMedia is not reached.
        Observable.fromIterable(adapter.getData())
                .map(s -> downloadFile((String) s))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnComplete(() -> {
                    openMyMedia();
                })
                .subscribe();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_download) {
            download();
            return true;
        } else if (id == R.id.copy_link) {
            List<String> data = adapter.getData();
            // Each URL is followed by a newline, so ["a", "b"] is copied as "a\nb\n".
            StringBuilder sb = new StringBuilder();
            for (String s : data) {
                sb.append(s).append("\n");
            }
            Utils.copyText(sb.toString());

        } else if (id == R.id.replace) {
            showReplaceDialog();
        }

        // Only the download branch returns true directly; the copy and replace branches fall
        // through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

}
