/*
 * Handles the result of one Glide file download for a picture row. On success it records the
 * file's byte length and pixel dimensions into the shared PicInfo and emits the file. The listener
 * built with index 0 completes the emitter whether its load succeeds or fails.
 */
package app.parse;

import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

import io.reactivex.ObservableEmitter;

import model.PicInfo;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadListener implements RequestListener<File> {
    private final PicFilterActivity outer;
    private final int index;
    private final ObservableEmitter<File> emitter;
    private final PicInfo item;

    public ImageLoadListener(PicFilterActivity outer, int index,
                             ObservableEmitter<File> emitter,
                             PicInfo item) {
        this.outer = outer;
        this.index = index;
        this.emitter = emitter;
        this.item = item;
    }

    @Override
    public boolean onResourceReady(File imgFile, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        item.size = imgFile.length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is decoded, so outWidth and outHeight are filled without
        // allocating pixels; a file that cannot be decoded leaves them at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        item.width = options.outWidth;
        item.height = options.outHeight;

        emitter.onNext(imgFile);
        // index 0 is submitted last, so its result completes the stream
        if (index == 0) {
            emitter.onComplete();
        }
        // Returning true stops Glide from also handing the file to the target.
        return true;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
        if (index == 0) {
            emitter.onComplete();
        }
        // Returning false lets Glide go on to report the failure to the target.
        return false;
    }
}
