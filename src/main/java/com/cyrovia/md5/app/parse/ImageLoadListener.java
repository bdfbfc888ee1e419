/*
 * Fills in one image's byte size and pixel dimensions after Glide has downloaded it, then reports
 * the file to an RxJava emitter. Glide's success callback is routed to onImageReady, which reads
 * the file length and decodes only the image bounds before emitting. The listener built for list
 * position 0 also completes the emitter, whether its load succeeds or fails.
 */
package com.cyrovia.md5.app.parse;

import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import model.PicInfo;

import java.io.File;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import io.reactivex.ObservableEmitter;

public class ImageLoadListener implements RequestListener {

    public final PicFilterListActivity activity;
    public final int position;
    public final ObservableEmitter emitter;
    public final PicInfo item;

    public ImageLoadListener(PicFilterListActivity activity, int position, ObservableEmitter emitter, PicInfo item) {
        this.activity = activity;
        this.position = position;
        this.emitter = emitter;
        this.item = item;
    }

    /**
     * Writes size, width and height into the shared PicInfo, so whoever holds that item sees the
     * new values. Returning true tells Glide the resource was handled here, so the target is not
     * notified.
     */
    public boolean onImageReady(File f, Object m, Target t, DataSource d, boolean b) {
        item.size = f.length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds fills outWidth and outHeight without allocating the
        // bitmap's pixels.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        item.width = options.outWidth;
        item.height = options.outHeight;
        emitter.onNext(f);
        if (position == 0) {
            emitter.onComplete();
        }
        return true;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object m, Target t, boolean b) {
        if (position == 0) {
            emitter.onComplete();
        }
        // Returning false lets Glide go on to notify the target of the failure.
        return false;
    }

    @Override
    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
        return onImageReady((File)o, o2, target, dataSource, b);
    }
}
