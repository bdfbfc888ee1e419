package app;

import android.app.Activity;
import android.content.Intent;

/**
 * One-line bridges from the protected TabManagerActivity to the framework calls it makes.
 */
public class ActivityCalls {
    public static int mask = -729;

    /**
     * Hidden text tables are given back as the chars they hold.
     */
    public static String decodeShorts(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) data[offset + i];
        }
        return new String(chars);
    }

    public static String textOf(TabManagerActivity activity) {
        return activity.getPackageName();
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
