package com.cyrovia.md5.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.App;
import app.common.NetworkUtil;

/** Clipboard, link-type, version, storage-root and small bitmap helpers. */
public class Utils {

    private static final Pattern HTTP_URL = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

    public static void copyText(String text) {
        ClipboardManager manager = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    private static String clipboardText() {
        ClipboardManager manager = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /** Puts the clipboard text into the field. */
    public static void paste(EditText editText) {
        editText.setText(clipboardText());
        editText.setSelection(editText.getText().length());
    }

    /** Puts the first http(s) link found in the clipboard text into the field. */
    public static void pasteHttp(EditText editText) {
        Matcher matcher = HTTP_URL.matcher(clipboardText());
        if (matcher.find()) {
            editText.setText(matcher.group());
            editText.setSelection(editText.getText().length());
        }
    }

    public static void closeSoftKeyboard(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }


    /** The host part of a link (the text itself when it has none). */
    public static String toHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    public static boolean isM3u8(String url) {
        return url != null && url.toLowerCase().contains(".m3u8");
    }

    public static boolean isFlv(String url) {
        return url != null && url.toLowerCase().contains(".flv");
    }

    public static boolean isVideoUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return isM3u8(lower) || isFlv(lower) || lower.contains(".mp4") || lower.contains(".mkv")
                || lower.contains(".webm") || lower.contains(".mov") || lower.contains(".ts");
    }

    public static boolean isAudioUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.contains(".mp3") || lower.contains(".m4a") || lower.contains(".aac")
                || lower.contains(".wav") || lower.contains(".flac") || lower.contains(".ogg");
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** Storage roots offered by the folder and file choosers. */
    public static String[] getRootPath() {
        return new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
    }

    /** True where the file tree can still be walked directly (before scoped storage). */
    public static boolean fsHasRegExBug() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

    /** Width and height of an image file. */
    public static int[] getImgSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Undoes Java/JSON escapes (\\uXXXX, \\n, \\t, \\", \\/, \\\\). */
    public static String unescapeJava(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= text.length()) {
                out.append(c);
                continue;
            }
            char next = text.charAt(++i);
            if (next == 'u' && i + 4 < text.length()) {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else if (next == 'n') {
                out.append('\n');
            } else if (next == 't') {
                out.append('\t');
            } else if (next == 'r') {
                out.append('\r');
            } else {
                out.append(next);
            }
        }
        return out.toString();
    }

    /** Box blur of the given radius on a copy of the bitmap. */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] result = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int p = pixels[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                result[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(result, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
