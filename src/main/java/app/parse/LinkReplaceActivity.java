/*
 * Shows the links passed in the launching intent and lets the user rewrite them with
 * find-and-replace, copy them all, or download them all as video files. getIntent fills the links
 * list, which is handed to the adapter. Replacements rewrite that list in place before the adapter
 * is refreshed. Downloading processes each link on the io scheduler; on completion it hides the
 * progress dialog and opens MediaTabActivity.
 */
package app.parse;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import app.media.MediaTabActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.util.Utils;
import com.umeng.umzid.R;

import lifecycle.RxLifecycleUtils;

import app.util.DialogUtils;
import app.util.FileHelper;
import app.common.ToastUtils;

import app.ffmpeg.MediaFiles;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LinkReplaceActivity extends BaseActivity {
    public BaseQuickAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Backs the adapter; getIntent fills it and applyReplace rewrites its entries in place.
     */
    public ArrayList<String> links = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_list;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.divider_line, null);
        decoration.setDrawable(drawable);
        recyclerView.addItemDecoration(decoration);

        adapter = new LinkReplaceAdapter(R.layout.list_item_media, links);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            ArrayList<String> list = extras.getStringArrayList("list");
            if(list!=null) {
                links.addAll(list);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((a, v, i) -> {
            onRowClicked(a, v, i);
        });
    }

    private void onRowClicked(BaseQuickAdapter adapter, View view, int position) {
        onItemSelected(position);
    }

    public final void onItemSelected(int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_link_replace, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (item.getItemId() == R.id.actionDlAll) {
            downloadAll();
            return true;
        } else if(itemId==R.id.actionCopy){
            // Each link is followed by a newline, the last one included.
            List<String> list = adapter.getData();
            StringBuilder builder = new StringBuilder();
            for (String url : list) {
                builder.append(url).append("\n");
            }
            Utils.copyText(builder.toString());
        } else if (itemId == R.id.actionReplace) {
            showReplaceDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showReplaceDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_link_replace, null);
        EditText etOld = dialogView.findViewById(R.id.etOld);
        EditText etNew = dialogView.findViewById(R.id.etNew);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("筛选")
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    applyReplace(etOld, etNew, dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void applyReplace(EditText etOld, EditText etNew, DialogInterface dialog, int which) {
        String oldStr = etOld.getText().toString();
        String newStr = etNew.getText().toString();
        // The list's replaceAll rewrites every entry in place, keeping the count and order of
        // rows.
        links.replaceAll(s -> replaceText(oldStr,newStr,s));
        adapter.notifyDataSetChanged();
        ToastUtils.showShort("已替换");
    }

    public static String replaceText(String oldStr, String newStr,String s) {
        String link = s.replaceAll(oldStr, newStr);
        return link;
    }

    public final void downloadAll() {
        // The progress dialog stays up until doOnComplete runs, which happens after every link has
        // been processed.
        DialogUtils.showProgress(this,"下载中...");
        // Links are downloaded one at a time on an io worker, because map finishes each emitted
        // url before the next one arrives.
        Observable.fromIterable(adapter.getData())
                .map(url -> downloadFile((String) url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnComplete(this::onAllDownloaded)
                .subscribe();
    }

    private void onAllDownloaded() {
        ToastUtils.showShort("下载完毕");
        DialogUtils.dismissProgress();
        startActivity(MediaTabActivity.class);
    }

    /**
     * Asks MediaFiles for a movie path and downloads into that path's folder under its file name.
     * Only a non-empty download is passed to MediaFiles.saveVideoFile. The target File is returned
     * whether or not the download produced data, so map never receives null.
     */
    public static File downloadFile(String url) {
        String path = MediaFiles.getMoviesFilesPath(null);
        File file = new File(path);
        File downloadFile = FileHelper.downloadToFile(url, file.getParent(), file.getName());
        if(downloadFile!=null && downloadFile.length()>0){
            MediaFiles.saveVideoFile(file, true);
        }
        return file;
    }
}
