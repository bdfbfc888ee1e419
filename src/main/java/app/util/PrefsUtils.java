/*
 * Reads a token from the app's private SharedPreferences file, with the file and key names coming
 * from the string lookup. It reports whether the token is present, or returns it after passing it
 * through FileNameUtils.transform.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.App;
import app.common.FileNameUtils;
import strings.StringLookup;

public abstract class PrefsUtils {

    public static boolean hasStoredToken() {
        SharedPreferences sp = App.context.getSharedPreferences(StringLookup.lookup("", ""), Context.MODE_PRIVATE);
        String token = sp.getString(StringLookup.lookup("", ""), "");
        // A missing key and an empty stored string both count as no token.
        return !TextUtils.isEmpty(token);
    }

    public static String getStoredToken() {
        SharedPreferences sp = App.context.getSharedPreferences(StringLookup.lookup("", ""), Context.MODE_PRIVATE);
        String token = sp.getString(StringLookup.lookup("", ""), "");
        if (!TextUtils.isEmpty(token)) {
            // Only a non-empty token is transformed; otherwise the empty string is returned, so
            // callers never get null.
            return FileNameUtils.transform(token);
        } else {
            return "";
        }
    }

    // The signed-in user is the one whose token is stored.
}
