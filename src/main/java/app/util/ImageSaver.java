package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.App;

/**
 * Saves pictures to files or content Uris, and mirrors them.
 */
public class ImageSaver {

    private static boolean write(Bitmap bitmap, OutputStream out, Bitmap.CompressFormat format) throws IOException {
        try (OutputStream o = out) {
            return o != null && bitmap.compress(format, 90, o);
        }
    }

    /** Saves the picture as PNG for a .png path, else as JPEG. */
    public static boolean save(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            return write(bitmap, new FileOutputStream(path), format);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the picture as JPEG into a content Uri. */
    public static boolean save(Uri uri, Bitmap bitmap) {
        if (uri == null || bitmap == null) {
            return false;
        }
        try {
            return write(bitmap, App.context.getContentResolver().openOutputStream(uri), Bitmap.CompressFormat.JPEG);
        } catch (IOException e) {
            return false;
        }
    }

    /** The picture mirrored left to right. */
    public static Bitmap transform(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
