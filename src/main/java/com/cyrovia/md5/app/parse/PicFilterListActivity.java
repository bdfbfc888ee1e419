/*
 * Lists images from URLs passed in the launching intent. It measures each image through Glide and
 * shows them in a RecyclerView that can be filtered, sorted, previewed and saved to the device
 * gallery. handleIntent builds the PicInfo list and initView builds the adapter over it. initData
 * starts one Glide download per item, and ImageLoadListener records each item's size and
 * dimensions before the adapter is refreshed on completion. Filtering always reads the full items
 * list and hands the adapter filteredItems, so sort and save-all act on whatever list the adapter
 * currently shows.
 */
package com.cyrovia.md5.app.parse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.PicFilterListAdapter;

import model.PicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.FileTypeUtils;
import app.util.FileHelper;
import app.util.ImageUtils;
import app.common.ToastUtils;

import io.reactivex.schedulers.Schedulers;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PicFilterListActivity extends BaseActivity {

    public PicFilterListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * The full, unfiltered list; applyFilter always rebuilds filteredItems from it.
     */
    public ArrayList<PicInfo> items = new ArrayList<>();
    public ArrayList<PicInfo> filteredItems = new ArrayList<>();
    public String url;
    /**
     * Filter thresholds kept between dialog openings; the size is in kilobytes, the width and
     * height in pixels.
     */
    public int minSizeKb;
    public int minWidth;
    public int minHeight;

    @Override
    public int getLayoutId() {
        return R.layout.act_pic_filter_list;
    }

    @Override
    public void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            // Reads the page URL, which the copy menu action uses, and the list of image URLs;
            // each URL becomes one PicInfo.
            url = bundle.getString(StringDecoder.decode("", ""));
            List<String> urls = bundle.getStringArrayList(StringDecoder.decode("", ""));
            if (null != urls) {
                for (String uu : urls) {
                    items.add(new PicInfo(uu));
                }
            }
        }
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_line_bottom, null));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new PicFilterListAdapter(R.layout.item_pic_filter, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((base, v, position) -> onItemClick(base, v, position));
        adapter.setOnItemChildClickListener((base, v, position) -> onItemSaveClick(base, v, position));
    }

    @Override
    public void initData() {
        // No scheduler is set, so loadImageInfo runs on the subscribing thread and only queues the
        // Glide requests. refreshAdapter runs when the emitter completes, which happens when
        // position 0's listener fires.
        Observable.create(e -> {
            loadImageInfo(e);
        }).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(o -> onFileSaved((File)o), e -> logError((Throwable)e), () -> refreshAdapter());
    }

    private void loadImageInfo(ObservableEmitter e) {
        long startT1 = System.currentTimeMillis();
        // Walks the list from the last item down to 0, so the request for position 0 is submitted
        // last.
        for (int i = items.size() -1; i >=0 ; i--) {
            final int position = i;
            PicInfo item = items.get(position);
            RequestBuilder builder = Glide.with(this).downloadOnly();
            builder.load(item.url);
            // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the image is fetched at
            // its original size rather than scaled to a view.
            builder.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            builder.listener(new ImageLoadListener(this, position, e, item));
            builder.submit();
        }
        long startT2 = System.currentTimeMillis();
        // Logs how long queueing the requests took, not how long the downloads took.
        Log.e(BaseActivity.TAG, StringDecoder.decode("", "") + (startT2 - startT1));
    }
    
    public static void onFileSaved(File f) {

    }

    public static void logError(Throwable t) {
        t.printStackTrace();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Tapping a row shows a full-screen preview of the image, through saveItemAt.
     */
    private void onItemClick(BaseQuickAdapter base, View v, int position) {
        saveItemAt(position);
    }

    /**
     * A child-view click saves that row's image, doing the download and write on the io scheduler
     * and showing the toast on the main thread.
     */
    private void onItemSaveClick(BaseQuickAdapter base, View v, int position) {
        Observable o = Observable.create(e -> {
            saveItemToGallery(position, e);
        });
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> showToastIfDone((String)l));
    }

    /**
     * Uses the file Glide already has for the URL when there is one, and otherwise downloads from
     * the URL directly. Before Android Q it writes to a file path and asks the media scanner to
     * index it. From Q on it writes through a Uri from FileUtils. It then emits a marker string
     * that showToastIfDone matches against.
     */
    private void saveItemToGallery(int position, ObservableEmitter e) {
        PicInfo item = (PicInfo)adapter.getItem(position);
        String url = item.url;
        File f = ImageUtils.downloadImageFile(url);
        String fileName = fileNameOf(url);
        String extension = FileTypeUtils.getFileExtension(url);
        // Falls back to a default extension when none can be read from the URL.
        if (TextUtils.isEmpty(extension)) {
            extension = StringDecoder.decode("", "");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String filePath = FileUtils.buildFilePath(fileName, extension);
            File targetFile = new File(filePath);
            if (f != null) {
                FileHelper.copyFile(f, targetFile);
            }
            else {
                FileHelper.downloadToFile(url, targetFile.getParent(), targetFile.getName());
            }
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{targetFile.getAbsolutePath()}, null, null);
        }
        else {
            Uri uri = FileUtils.getUri(fileName, extension);
            if (f != null) {
                FileHelper.copyFileToUri(f, uri);
            }
            else {
                FileHelper.downloadToUri(url, uri);
            }
        }
        e.onNext(StringDecoder.decode("", ""));
        e.onComplete();
    }

    public static void showToastIfDone(String l) {
        if (StringDecoder.decode("", "").equals(l)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    /**
     * Looks up the Glide download for the row's URL and opens it in SingleImgeFragment. If there
     * is no download, findCachedFile throws and showError toasts the exception's message.
     */
    public final void saveItemAt(int position) {
        PicInfo item = (PicInfo)adapter.getItem(position);
        String url = item.url;
        Observable.just(url).map(c -> {
            return findCachedFile((String)c);
        }).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(file -> showImagePreview((File)file), e -> showError((Throwable)e));
    }

    private void showImagePreview(File f) {
        SingleImgeFragment pdf = new SingleImgeFragment();
        Bundle args = new Bundle();
        // The image path goes in as a fragment argument, which SingleImgeFragment reads in
        // onCreateView.
        args.putString(StringDecoder.decode("", ""), f.getAbsolutePath());
        pdf.setArguments(args);
        pdf.setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialog);

        pdf.show(getSupportFragmentManager(), StringDecoder.decode("", ""));
    }

    public static void showError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    public static File findCachedFile(String url) throws Exception {
        File f = ImageUtils.downloadImageFile(url);
        if (f == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        return f;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pic_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            showFilterDialog();
            return true;
        }
        
        if (item.getItemId() == R.id.action_sort) {
            // Sorts the adapter's current data in place, filtered or not, with the largest size
            // first.
            Collections.sort(adapter.getData(), PicFilterListActivity::compareBySizeDesc);
            adapter.notifyDataSetChanged();
            return true;
        }
        
        if (item.getItemId() == R.id.action_save) {
            saveAll();
            return true;
        }

        if (item.getItemId() == R.id.action_copy) {
            if (!TextUtils.isEmpty(url)) {
                ClipboardManager clipboardManager = (ClipboardManager) App.context.getSystemService(StringDecoder.decode("", ""));
                // The clip label is the URL's hash code as a string.
                ClipData clipData = ClipData.newPlainText(url.hashCode() + "", url);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders by descending size: with f.size 100 and t.size 300 it returns 200, so t sorts before
     * f.
     */
    public static int compareBySizeDesc(PicInfo f, PicInfo t) {
        return (int) (t.size - f.size);
    }

    public final void showFilterDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_filter, null);
        EditText etMinSize = contentView.findViewById(R.id.et_min_size);
        EditText etMinWidth = contentView.findViewById(R.id.et_min_width);
        EditText etMinHeight = contentView.findViewById(R.id.et_min_height);
        // Pre-fills the dialog with the current thresholds; all three start at 0.
        etMinSize.setText(minSizeKb + "");
        etMinWidth.setText(minWidth + "");
        etMinHeight.setText(minHeight + "");
        new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setView(contentView)
                .setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> applyFilter(etMinSize, etMinWidth, etMinHeight, dialog, which))
                .setNegativeButton(StringDecoder.decode("", ""), (dialog, which) -> resetFilterFields(etMinWidth, etMinHeight, etMinSize, dialog, which))
                .show();
    }

    /**
     * Parses the three fields, then keeps only items whose size is strictly above the kilobyte
     * threshold and whose width and height are at least the minimums. For example, minSizeKb 50
     * keeps only items larger than 51200 bytes. A negative size threshold stores the values but
     * leaves the list unchanged.
     */
    private void applyFilter(EditText etMinSize, EditText etMinWidth, EditText etMinHeight, DialogInterface dialog, int which) {
        minSizeKb = Integer.valueOf(etMinSize.getText().toString());
        minWidth = Integer.valueOf(etMinWidth.getText().toString());
        minHeight = Integer.valueOf(etMinHeight.getText().toString());
        if (minSizeKb >= 0) {
            filteredItems.clear();
            for (PicInfo item: items) {
                if (item.size > minSizeKb * 1024 && item.width >= minWidth && item.height >= minHeight) {
                    filteredItems.add(item);
                }
            }
            adapter.setNewData(filteredItems);
        }
    }

    /**
     * Sets all three fields to the same value, so the order in which callers pass them does not
     * matter.
     */
    public static void resetFilterFields(EditText firstField, EditText secondField, EditText thirdField, DialogInterface dialog, int which) {
        firstField.setText(StringDecoder.decode("", ""));
        secondField.setText(StringDecoder.decode("", ""));
        thirdField.setText(StringDecoder.decode("", ""));
    }

    /**
     * Copies every item in the adapter's current list to the gallery on the io scheduler. Once the
     * stream completes, a toast is shown on the main thread.
     */
    public final void saveAll() {
        List<PicInfo> list = adapter.getData();
        Observable
                .fromIterable(list)
                .map(item -> copyToGallery(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnComplete(() -> showDoneToast())
                .subscribe();
    }

    /**
     * Only images that Glide already has locally are copied into the public Pictures directory and
     * scanned. Returning an empty File instead of null keeps the RxJava map step from failing on
     * items that were never downloaded.
     */
    private File copyToGallery(PicInfo item) {
        String url = item.url;
        File f = ImageUtils.downloadImageFile(url);
        if (f != null) {
            File targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String fileName = fileNameOf(url);
            File targetFile = new File(targetDir, fileName);
            // Avoids overwriting an existing file by switching to a name built from the URL's hash
            // code.
            if (targetFile.exists()) {
                targetFile = new File(targetDir, url.hashCode() + StringDecoder.decode("", ""));
            }
            FileHelper.copyFile(f, targetFile);
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{targetFile.getAbsolutePath()}, null, null);
            return targetFile;
        }
        return new File("");
    }

    public static void showDoneToast() {
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    /**
     * Takes the text after the last separator in the URL and cuts it at a second marker. If the
     * result fails a pattern, it falls back to the URL's hash code plus a suffix. A final
     * substring is then stripped out.
     */
    public final String fileNameOf(String url) {
        int pos = url.lastIndexOf(StringDecoder.decode("", ""));
        String name = url.substring(pos + 1);
        if (name.contains(StringDecoder.decode("", ""))) {
            name = name.substring(0, name.indexOf(StringDecoder.decode("", "")));
        }
        if (!name.matches(StringDecoder.decode("", ""))) {
            name = url.hashCode() + StringDecoder.decode("", "");
        }
        name = name.replace(StringDecoder.decode("", ""), "");
        return name;
    }
}
