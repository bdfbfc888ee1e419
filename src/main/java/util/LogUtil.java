package util;

import android.util.Log;

/** Tagged debug, warning and error lines in the system log. */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) { d(tag, msg); }
    public static void print(String tag, String msg) { d(tag, msg); }
    public static void trace(String tag, String msg) { d(tag, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void b(String tag, String msg) { d(tag, msg); }
}
