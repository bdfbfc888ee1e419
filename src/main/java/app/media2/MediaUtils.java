/*
 * Static shortcuts for picker creation, media scanning, bitmap recycling and image sharing. The
 * class holds no state and adds no logic: every method is a single call to a helper class with its
 * arguments unchanged.
 */
package app.media2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.models.ad.AdListener;

import java.io.File;

import app.album.PickerBuilder;
import app.bitmap.BitmapHelper;
import app.bitmap.ShareCallback;
import app.media4.MediaScanUtils;
import app.picker.PickerResult;

public abstract class MediaUtils {

    public static PickerBuilder createPicker(FragmentActivity activity, boolean crop, boolean origin,
                                      PickerResult result) {
        // Crop and the result callback go to the builder factory, and origin is applied afterwards
        // on the builder it returns.
        return PickerBuilder.create(activity, crop, result).setOrigin(origin);
    }

    public static void scanFiles(Context context, File... files) {
         // Any number of files may be passed, including none; the array goes to the helper as it
         // is.
         MediaScanUtils.scanFiles(context, files);
    }


    public static void recycleBitmap(Bitmap bitmap) {
         BitmapHelper.recycleBitmap(bitmap);
    }

    public static void recycleBitmaps(Bitmap... bitmaps) {
         BitmapHelper.recycleBitmaps(bitmaps);
    }


    public static void shareImage(Activity activity, String content, String suffix, Bitmap bitmap,
                                  boolean images, ShareCallback result) {
         // The caller's bitmap and callback are handed over as they are; sharing and reporting its
         // outcome happen in the helper.
         BitmapHelper.shareImage(activity, content, suffix, bitmap, images, result);
    }


    public static void setAdListener(AdListener listener) {
         // Sets the ad listener through a static on PickerBuilder rather than on one builder
         // instance.
         PickerBuilder.setAdListener(listener);
    }
}
