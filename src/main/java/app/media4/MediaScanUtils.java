/*
 * Hands files to the platform media scanner so they get indexed; scanFiles makes one scanPaths
 * call per file with its absolute path, and no MIME types or completion callback are passed.
 */
package app.media4;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public abstract class MediaScanUtils {

    public static void scanFiles(Context context, File... files) {
        for (File file : files) {
            scanPaths(context, file.getAbsolutePath());
        }
    }

    public static void scanPaths(Context context, String... filePaths) {
        Context applicationContext = context.getApplicationContext();
        MediaScannerConnection.scanFile(applicationContext, filePaths, null, null);
    }

}
