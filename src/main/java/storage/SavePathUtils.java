package storage;

import android.os.Environment;

import java.io.File;

/**
 * Where saved pictures go: the shared Pictures folder.
 */
public class SavePathUtils {

    /** The full path of a picture saved under this name and extension. */
    public static String buildPath(String fileName, String ext) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(dir, fileName + ext).getPath();
    }
}
