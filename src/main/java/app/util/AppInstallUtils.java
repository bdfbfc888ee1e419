package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import strings.StringLookup;

/**
 * The companion app that the exported assets are opened in: whether it is installed, and
 * opening it on a template address. Its package name is one of the program's hidden strings.
 */
public class AppInstallUtils {

    private static final String PACKAGE = StringLookup.lookup("", "");

    public static boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchWithTemplate(Activity activity, String url) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (intent != null) {
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }
}
