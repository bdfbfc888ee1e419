/*
 * Shows the image whose address comes in the intent extra "url", then decodes that same image.
 * Glide first loads the address into the ImageView. Only when that display succeeds does parse()
 * run. parse() fetches the original-size cached file on an io thread through getPicFile and passes
 * it to HomeModel.decode on the main thread. A failed display shows a long toast and never reaches
 * decoding.
 */
package com.cyrovia.secret.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.App;
import com.cyrovia.secret.R;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.md5.base.ToolbarActivity;
import com.cyrovia.secret.utils.UiUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageScanActivity extends ToolbarActivity {
    private static final String TAG = "ImageScanActivity";
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_scan);
        url = getIntent().getStringExtra("url");
        ImageView img = findViewById(R.id.img);
        Glide.with(App.context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        UiUtil.toastL("加载失败");
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Decoding is started only after a successful display, so images Glide
                        // cannot load are never decoded.
                        parse();
                        // Returning false lets Glide still place the drawable into the ImageView.
                        return false;
                    }
                })
                .into(img);
    }

    private void parse() {
        Observable.just(url)
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String s) throws Exception {
                        File file = getPicFile(s);
                        // A placeholder File replaces null because RxJava 2 operators do not
                        // accept null values.
                        if (file == null) {
                            file = new File("");
                        }
                        return file;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (file != null && file.exists()) {
                        HomeModel model = new HomeModel();
                        model.decode(file, ImageScanActivity.this);
                    }
                });
    }

    /**
     * Blocks on future.get() until Glide has the full-size source file in its cache, so it must
     * not run on the main thread. It returns null when that wait throws for any reason.
     */
    public static File getPicFile(String file) {
        FutureTarget<File> future = Glide.with(App.context)
                .load(file)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File cacheFile = future.get();
            return cacheFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
