package utils;

import android.app.Activity;
import android.content.Context;

import com.cyrovia.md5.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.ShareHelper;

/** Share, time-format, keyboard and link-type helpers used by the list screens. */
public class ShareUtils2 {

    public static void share(String text, Context context) {
        ShareHelper.share(text, context);
    }

    /** Date and time of a millisecond timestamp. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static void hideSoftInput(Activity activity) {
        Utils.closeSoftKeyboard(activity);
    }

    /** A file name fit for a list row (empty when there is none). */
    public static String displayName(String name) {
        return name == null ? "" : name;
    }

    public static boolean isVideo(String url) {
        return Utils.isVideoUrl(url);
    }

    public static boolean isAudio(String url) {
        return Utils.isAudioUrl(url);
    }

    public static boolean isImage(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.contains(".jpg") || lower.contains(".jpeg") || lower.contains(".png")
                || lower.contains(".gif") || lower.contains(".webp") || lower.contains(".bmp");
    }
}
