/*
 * Shows one image, whose URL comes from an intent extra, in a zoomable PhotoView and offers a menu
 * action to save it. Saving asks Glide to download the image to a file, reads its MIME type from
 * the file header with BitmapFactory, picks an extension and writes it through ImageSaveUtils to a
 * path built by SavePathUtils. imageUrl is set in initView and read by the menu handler; while it
 * is null the save item does nothing.
 */
package com.cyrovia.md5.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.photoview.PhotoView;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import mvp.BasePresenter;

import r5.StringDecoder;

import storage.SavePathUtils;

import utils.ImageSaveUtils;
import app.common.ToastUtils;

public class SingleImageActivity extends BaseMvpActivity {

    public String imageUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_photo;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Uses the title extra when it is non-empty, otherwise a fixed default title.
        String title = getIntent().getStringExtra(StringDecoder.decode("", ""));
        if (!TextUtils.isEmpty(title)) {
            initTitle(title);
        } else {
            initTitle(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true whether or not a download starts, so the item counts as handled even
        // without a URL.
        if (item.getItemId() == R.id.save_image) {
            if (imageUrl != null) {
                // downloadOnly fetches the image into a File instead of decoding a bitmap; the
                // application context ties the request to the application lifecycle rather than
                // this activity's.
                Glide.with(getApplicationContext()).downloadOnly().load(imageUrl).into(new CustomTarget<File>() {
                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Toasts from this callback are posted through runOnUiThread.
                        saveImage(resource, transition);
                    }


                    private void showSaveSuccess() {
                        ToastUtils.showShort(getString(R.string.save_success));
                    }

                    private void showSaveFailed() {
                        ToastUtils.showShort(getString(R.string.save_failed));
                    }

                    public void saveImage(File resource, Transition<? super File> transition) {
                        String fileName = resource.getName();
                        // When the downloaded file's name ends with a fixed suffix, its last two
                        // characters are dropped before the name is reused.
                        if (fileName.endsWith(StringDecoder.decode("", ""))) {
                            fileName = fileName.substring(0, fileName.length() - 2);
                        }
                        // ext starts at a default; the lowercased MIME type is tested against four
                        // substrings in order and the first match wins, while a null or empty type
                        // keeps the default.
                        String ext = StringDecoder.decode("", "");
                        String mime = getImgMimeType(resource);
                        if (!TextUtils.isEmpty(mime)) {
                            mime = mime.toLowerCase();
                            if (mime.contains(StringDecoder.decode("", ""))) {
                                ext = StringDecoder.decode("", "");
                            } else if (mime.contains(StringDecoder.decode("", ""))) {
                                ext = StringDecoder.decode("", "");
                            } else if (mime.contains(StringDecoder.decode("", ""))) {
                                ext = StringDecoder.decode("", "");
                            } else if (mime.contains(StringDecoder.decode("", ""))) {
                                ext = StringDecoder.decode("", "");
                            }
                        }
                        String fullName = SavePathUtils.buildPath(fileName, ext);
                        boolean success = ImageSaveUtils.save(resource, fullName);
                        // On success the viewer closes after the toast; on failure it stays open
                        // so the user can try again.
                        if (success) {
                            runOnUiThread(this::showSaveSuccess);
                            finish();
                        } else {
                            runOnUiThread(this::showSaveFailed);
                        }
                    }
                });
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated; outMimeType is
     * null when the format isn't recognised.
     */
    public String getImgMimeType(File downloadFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(downloadFile.getPath(), options);
        return options.outMimeType;
    }

    @Override
    public void initView() {
        // skipMemoryCache(true) keeps this image out of Glide's memory cache while the disk cache
        // still applies; an empty URL leaves the view blank.
        imageUrl = getIntent().getStringExtra(StringDecoder.decode("", ""));
        if (!TextUtils.isEmpty(imageUrl)) {
            PhotoView photoView = findViewById(R.id.photo_view);
            Glide.with(App.context)
                    .load(imageUrl)
                    .skipMemoryCache(true)
                    .into(photoView);
        }
    }
}
