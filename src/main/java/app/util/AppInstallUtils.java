package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import strings.StringLookup;

/** The companion app that the asset export hands over to: whether it is installed, and opening a page in it. */
public class AppInstallUtils {

    public static final String PACKAGE_NAME = StringLookup.lookup("", "");

    public static boolean isAppInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME) != null;
    }

    public static void launchWithTemplate(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(PACKAGE_NAME);
        activity.startActivity(intent);
    }
}
