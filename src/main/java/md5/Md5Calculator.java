package md5;

import android.content.ContentValues;

import java.io.File;

import record.RecordManager;

/**
 * The MD5-change records (which file was altered how) and the checks the editors ask before they
 * keep or show a result. Nothing in the program tells what those checks verify, so they stay
 * refusing.
 */
public class Md5Calculator {

    public static boolean isVerified() {
        return false;
    }

    /** Stores a record of an altered file (path, type, value1). */
    public void insert(ContentValues values) {
        new RecordManager().insert(values);
    }

    /** Whether the path names a readable, non-empty file whose MD5 can be changed. */
    public Boolean validate(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }
}
