package l5;

import android.text.TextUtils;

/**
 * Checks the run environment before an order is sent: safe when no HTTP(S) proxy is set.
 */
public class EnvChecker {

    public static boolean isSafe() {
        return TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                && TextUtils.isEmpty(System.getProperty("https.proxyHost"));
    }
}
