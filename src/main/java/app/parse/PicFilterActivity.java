/*
 * Lists the pictures whose urls come from the launching intent and lets the user preview, filter,
 * sort and save them. initData starts a Glide download of every picture at its original size. Each
 * ImageLoadListener writes byte size, width and height into its PicInfo, and the adapter is
 * redrawn when the stream completes. Filtering and sorting read those fields, so pictures that
 * have not finished loading keep whatever values PicInfo starts with. Saving copies the Glide
 * cache file when ImageUtils finds one and otherwise fetches the url again.
 */
package app.parse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.adapter.PicFilterListAdapter;
import com.umeng.umzid.R;

import app.App;
import app.ffmpeg.MediaFiles;
import app.util.FileHelper;
import app.util.FileTypeUtils;
import app.util.ImageUtils;
import app.common.ToastUtils;

import lifecycle.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import model.PicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PicFilterActivity extends BaseActivity {


    public PicFilterListAdapter adapter;
    /**
     * Every picture from the intent, in intent order; each filter run starts from this list, so
     * filters never stack.
     */
    public ArrayList<PicInfo> allItems = new ArrayList<>();
    /**
     * Reused holder for the rows that passed the last filter; it is cleared at the start of each
     * filter run.
     */
    public ArrayList<PicInfo> filteredItems = new ArrayList<>();
    /**
     * These thresholds come from the last accepted filter dialog; they start at 0 and pre-fill the
     * dialog the next time it opens.
     */
    public int minWidth;
    public int minHeight;
    public int minSizeKb;
    public RecyclerView recyclerView;
    public String title;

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

        // The adapter starts on allItems, whose PicInfo objects are the same ones the listeners
        // update, so a redraw shows the loaded metadata.
        adapter = new PicFilterListAdapter(R.layout.list_item_pic_filter, allItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            title = extras.getString("title");
            ArrayList<String> list = extras.getStringArrayList("list");
            if(list!=null) {
                for (String url : list) {
                    allItems.add(new PicInfo(url));
                }
            }
        }
    }

    @Override
    public void initData() {
        // Per-file emissions go to onFileReady, which does nothing; the redraw happens once,
        // through notifyAdapterChanged, when the stream completes.
        Observable.<File>create(this::loadThumbnails)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(PicFilterActivity::onFileReady, PicFilterActivity::printError, this::notifyAdapterChanged);
    }

    private void loadThumbnails(ObservableEmitter<File> emitter) {
        long startTime = System.currentTimeMillis();
        // Requests are submitted from the last row to the first, so index 0 is queued last; its
        // listener is the one that completes the emitter.
        for (int i = allItems.size()-1; i >= 0; i--) {
            final int position = i;
            PicInfo item = allItems.get(i);
            // Integer.MIN_VALUE requests the original size
            Glide.with(this)
                    .downloadOnly()
                    .load(item.url)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .listener(new ImageLoadListener(this, position, emitter, item))
                    .submit();
        }
        // Glide's submit returns without waiting, so this time covers queuing the requests, not
        // the downloads.
        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        Log.e(TAG, "initData: spendtime:" + elapsed);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((a, v, i) -> {
            onRowClicked(a, v, i);
        });

        adapter.setOnItemChildClickListener((a, v, i) -> {
            onSaveClicked(a, v, i);
        });
    }

    public static void onFileReady(File file) {
    }

    public static void printError(Throwable e) {
        e.printStackTrace();
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void onRowClicked(BaseQuickAdapter adapter, View view, int position) {
        previewItem(position);
    }

    private void onSaveClicked(BaseQuickAdapter adapter, View view, int position) {
        // The save runs on an io worker and the result toast on the main thread.
        Observable.<String>create(emitter -> saveImageToAlbum(position, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PicFilterActivity::showSaveResult, PicFilterActivity::printError);
    }

    public static void showSaveResult(String result) {
        // saveImageToAlbum only ever emits "success", so a failure reaches printError instead and
        // shows no toast.
        if ("success".equals(result)) {
            ToastUtils.showShort("已保存到相册");
        }
    }

    /**
     * Writes one picture into the shared image collection. Below Android Q it builds a file path
     * from MediaFiles, copies or downloads into it and asks the media scanner to index the file.
     * From Q on it gets a content Uri from MediaFiles.insertImageUri and writes into that instead.
     * The Glide cache file is used when ImageUtils returns one; otherwise the url is fetched
     * again.
     */
    private void saveImageToAlbum(int position, ObservableEmitter<String> emitter) {
        String url = ((PicInfo) adapter.getItem(position)).url;
        File cache = ImageUtils.downloadImageFile(url);
        String fileName = buildFileName(url);
        String suffix = FileTypeUtils.getFileExtension(url);
        // A url with no detectable extension is saved with ".jpg".
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".jpg";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String path = MediaFiles.getImagePath(fileName, suffix);
            File file = new File(path);
            if (cache != null)
                FileHelper.copyFile(cache, file);
            else
                FileHelper.downloadToFile(url, file.getParent(), file.getName());
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        } else {
            Uri uri = MediaFiles.insertImageUri(fileName, suffix);
            if (cache != null)
                FileHelper.copyFileToUri(cache, uri);
            else
                FileHelper.downloadToUri(url, uri);
        }
        // Emitted after either branch has finished its write calls.
        emitter.onNext("success");
        emitter.onComplete();
    }

    private void showPreview(File file) {
        PhotoPreviewDialog dialogFragment = new PhotoPreviewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("thumb", file.getAbsolutePath());
        dialogFragment.setArguments(bundle);
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BlackDialog);
        dialogFragment.show(getSupportFragmentManager(), "picture");
    }

    public static void showError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    /**
     * Throws instead of returning a value when the picture is not yet cached, so the preview chain
     * ends in showError's toast with this message.
     */
    public static File getCachedFile(String url) throws Exception {
        File reqFile = ImageUtils.downloadImageFile(url);
        if (reqFile == null) {
            throw new Exception("图片未加载完毕");
        }
        return reqFile;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_pic_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            showFilterDialog();
            return true;
        } else if (item.getItemId() == R.id.sort) {
            // Sorts whichever list the adapter currently shows, full or filtered, largest byte
            // size first.
            Collections.sort(adapter.getData(), PicFilterActivity::compareBySize);
            adapter.notifyDataSetChanged();
            return true;
        } else if (item.getItemId() == R.id.actionDlAll) {
            saveAllToPictures();
            return true;
        } else if (item.getItemId() == R.id.copy) {
            if (!TextUtils.isEmpty(title)) {
                ClipboardManager clipboardManager = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the title's hash code as text; the copied content is the title
                // itself.
                ClipData clipData = ClipData.newPlainText("" + title.hashCode(), title);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("标题已复制");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders pictures by size, largest first: for lhs of 100 bytes and rhs of 300, it returns 200,
     * so lhs is placed after rhs.
     */
    public static int compareBySize(PicInfo lhs, PicInfo rhs) {
        return (int) (rhs.size - lhs.size);
    }

    public final void saveAllToPictures() {
        // Pictures are saved one after another on an io worker; a picture missing from the cache
        // comes back as an empty File and nothing is written for it.
        Observable.fromIterable(adapter.getData())
                .map(item -> saveToPictures((PicInfo) item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnComplete(PicFilterActivity::notifyDownloadComplete)
                .subscribe(PicFilterActivity::onFileReady, PicFilterActivity::printError);
    }

    public static void notifyDownloadComplete() {
        ToastUtils.showShort("下载完毕");
    }

    /**
     * Copies a picture's Glide cache file into the public Pictures folder and asks the media
     * scanner to index it. If a file with the built name already exists, the url's hashCode plus
     * ".jpg" is used instead. With no cache file nothing is written, and new File("") is returned
     * because map may not emit null.
     */
    private File saveToPictures(PicInfo picInfo) {
        String url = picInfo.url;
        File cacheFile = ImageUtils.downloadImageFile(url);
        if (cacheFile != null) {
            File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String name = buildFileName(url);
            File outFile = new File(outDir, name);
            if (outFile.exists()) {
                outFile = new File(outDir, url.hashCode() + ".jpg");
            }
            FileHelper.copyFile(cacheFile, outFile);
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outFile.getAbsolutePath()}, null, null);
            return outFile;
        }
        return new File("");
    }

    public final String buildFileName(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf("?"));
        }
        if (!name.matches(".+\\.(jpe?g|png|webp).*")) {
            name = url.hashCode() + ".jpg";
        }
        return name.replace(":", "");
    }

    public final void showFilterDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pic_filter, null);
        EditText etSize = dialogView.findViewById(R.id.etSize);
        EditText etWidth = dialogView.findViewById(R.id.etWidth);
        EditText etHeight = dialogView.findViewById(R.id.etHeight);
        // The fields start with the current thresholds, which are all 0 until a filter is applied.
        etSize.setText(minSizeKb + "");
        etWidth.setText(minWidth + "");
        etHeight.setText(minHeight + "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("筛选")
                .setView(dialogView)
                .setPositiveButton("确定", (di, i) -> {
                    applyFilter(etSize, etWidth, etHeight, di, i);
                })
                .setNegativeButton("重置", (di, i) -> {
                    // Reset only writes 0 into the three fields; the thresholds and the shown list
                    // stay as they are.
                    resetFilterFields(etWidth, etHeight, etSize, di, i);
                })
                .show();
    }

    public static void resetFilterFields(EditText etWidth, EditText etHeight, EditText etSize, DialogInterface di, int i) {
        etWidth.setText("0");
        etHeight.setText("0");
        etSize.setText("0");
    }

    /**
     * If any field is empty or not a whole number, a toast is shown and the filter is not applied.
     */
    private void applyFilter(EditText etSize, EditText etWidth, EditText etHeight, DialogInterface di, int i) {
        int size;
        int width;
        int height;
        try {
            size = Integer.valueOf(etSize.getText().toString());
            width = Integer.valueOf(etWidth.getText().toString());
            height = Integer.valueOf(etHeight.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showShort("请输入整数");
            return;
        }
        minSizeKb = size;
        minWidth = width;
        minHeight = height;
        // A negative size still stores all three thresholds but leaves the shown list unchanged.
        if (minSizeKb >= 0) {
            filteredItems.clear();
            for (PicInfo img : allItems) {
                // Size is compared in bytes and strictly. With minSizeKb 100, a picture needs more
                // than 102400 bytes. With minSizeKb 0, a picture whose size is still 0 is dropped.
                // Width and height only need to reach their minimums.
                if (img.size > minSizeKb * 1024 &&
                        img.width >= minWidth &&
                        img.height >= minHeight) {
                    filteredItems.add(img);
                }
            }
            // From here on the adapter shows filteredItems, so sorting and save-all act on the
            // filtered rows.
            adapter.setNewData(filteredItems);
        }
    }

    public final void previewItem(int position) {
        // No scheduler is set, so the cache lookup runs on the calling thread before the preview
        // dialog opens.
        Observable.just(((PicInfo) adapter.getItem(position)).url)
                .map(PicFilterActivity::getCachedFile)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(this::showPreview, PicFilterActivity::showError);
    }
}
