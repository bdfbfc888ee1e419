package app.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import java.io.File;

/**
 * One-line bridges from the protected VideoActivity to the framework calls it makes.
 */
public class Invoker {
    /**
     * Class setup of the protector: its library is not part of the project, so nothing is loaded.
     */
    public static void prepare(int id) {
    }

    public static StringBuilder append(StringBuilder builder, String text) {
        return builder.append(text);
    }

    /**
     * Hidden text tables are given back as the chars they hold.
     */
    public static String decode(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) data[offset + i];
        }
        return new String(chars);
    }

    public static File getExternalFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    public static int getRequestCode(VideoActivity activity) {
        return activity.requestCode;
    }

    public static String getString(Cursor cursor, int column) {
        return cursor.getString(column);
    }

    public static File[] listFiles(File folder) {
        return folder.listFiles();
    }

    public static Intent setData(Intent intent, Uri data) {
        return intent.setData(data);
    }
}
