package utils;

import android.media.MediaScannerConnection;

import java.io.File;

import app.App;
import app.util.FileHelper;

/**
 * Saves a downloaded picture file under a full path and lets the media store know of it.
 */
public class ImageSaveUtils {

    /** Copies the file to fullName; tells whether the copy was written. */
    public static boolean save(File source, String fullName) {
        File target = new File(fullName);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        if (!FileHelper.copyFile(source, target)) {
            return false;
        }
        MediaScannerConnection.scanFile(App.context, new String[]{target.getPath()}, null, null);
        return true;
    }
}
