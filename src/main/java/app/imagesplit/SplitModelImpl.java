/*
 * Decodes an image file, cuts it into equal grid tiles and saves each tile as a new JPEG image
 * entry. split wraps the static splitImage in an Observable, so the work runs on subscription and
 * emits one value: the list of saved tile URIs. Any exception while decoding, cutting or saving
 * ends the stream through onError, and no partial list is emitted.
 */
package app.imagesplit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.ImageSaver;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.mvp.BaseModelImpl;

import app.ffmpeg.MediaFiles;

public class SplitModelImpl extends BaseModelImpl implements SplitModel {

    public SplitModelImpl() {
    }

    @Override
    public Observable split(String path, int count, int splitCount) {
        // The argument order differs from split's: splitImage takes splitCount before count.
        return Observable.create(e -> splitImage(path, splitCount, count, e));
    }


    /**
     * Cuts the image at path into a grid of splitCount x splitCount tiles, saves the first
     * count tiles as JPEG images and emits their URIs.
     */
    public static void splitImage(String path, int splitCount, int count, ObservableEmitter e) {
        List<Uri> imageUris = new ArrayList<>();
        try (FileInputStream fi = new FileInputStream(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel, which halves the memory of the decoded source
            // compared with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bmp = BitmapFactory.decodeStream(fi, null, options);
            // Despite the names, srcHeight holds the width and srcWidth the height. So destWidth
            // is a column width and destHeight a row height.
            int srcHeight = bmp.getWidth();
            int srcWidth = bmp.getHeight();
            //竖着切
            int destWidth = (int) (srcHeight * 1f / splitCount);
            int destHeight = (int) (srcWidth * 1f / splitCount);

            // Tiles are taken row by row. For a 900x600 bitmap with splitCount 3, tiles are
            // 300x200, and i = 4 gives x = (4 % 3) * 300 = 300 and y = (4 / 3) * 200 = 200. If
            // count exceeds splitCount squared, the crop leaves the bitmap, createBitmap throws
            // and the stream fails.
            for (int i = 0; i < count; i++) {
                int x = (i % splitCount) * destWidth;
                int y = (i / splitCount) * destHeight;
                Bitmap bm = Bitmap.createBitmap(bmp, x, y, destWidth, destHeight);

                Uri imageUri = MediaFiles.insertImageUri(null, ".jpg");
                ImageSaver.save(imageUri, bm);
                bm.recycle();
                imageUris.add(imageUri);
            }
            bmp.recycle();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(exception);
            return;
        }
        // Emits only when every tile was saved; a failure is reported through onError instead.
        e.onNext(imageUris);
        e.onComplete();
    }
}
