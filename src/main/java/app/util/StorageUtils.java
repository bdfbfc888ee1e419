/*
 * Tells whether a path lies on the storage volume of the app's second external cache directory;
 * the first entry is the primary volume.
 */
package app.util;

import java.io.File;

import app.App;
import strings.StringLookup;

public abstract class StorageUtils {
    public static boolean isInExternalCache(String path) {
        File[] dirs = App.context.getExternalCacheDirs();
        if (dirs == null) {
            return false;
        }
        // With one directory or fewer there is no second entry to compare, so the answer is false.
        if (dirs.length > 1) {
            File dir = dirs[1];
            if (dir != null) {
                String rootPath = dir.getAbsolutePath();
                int index = rootPath.indexOf(StringLookup.lookup("", ""));
                // The prefix is the part of the cache path before the looked-up text. Any path
                // sharing that leading part matches, not only paths inside the cache directory.
                String prefix = rootPath.substring(0, index);
                if (path.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
