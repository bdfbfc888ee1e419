package utils;

import android.text.TextUtils;

import app.util.UrlUtil;

/**
 * Turns what the user typed or shared into a plugin request parameter.
 */
public class ParamFactory {

    /** The link in a shared text, or the text as it is when it holds no link. */
    public static String buildParam(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return UrlUtil.extractUrl(text.trim());
    }


    /** True for a "//" text that names no host, so it is not a scheme-less link. */
    public static boolean isExcluded(String url) {
        return !url.matches("^//[-a-zA-Z0-9]+(\\.[-a-zA-Z0-9]+)+(/.*)?$");
    }
}
