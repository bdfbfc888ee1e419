package md5;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.App;

/**
 * The MD5-change records (which file was altered how) and the checks the editors ask before they
 * keep or show a result. Nothing in the program tells what those checks verify, so they stay
 * refusing.
 */
public class Md5Calculator {

    public static boolean isVerified() {
        return false;
    }

    public static boolean isReady() {
        return isVerified();
    }

    public static boolean isValid() {
        return isVerified();
    }

    public static boolean isEnabled() {
        return isVerified();
    }

    /** Stores a record of an altered file (path, type, value1). */
    public void insert(ContentValues values) {
        SQLiteDatabase db = App.context.openOrCreateDatabase("md5_records.db", Context.MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS records (path TEXT, type INTEGER, value1 TEXT)");
            db.insert("records", null, values);
        } finally {
            db.close();
        }
    }

    /** Whether the path names a readable, non-empty file whose MD5 can be changed. */
    public Boolean validate(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }
}
