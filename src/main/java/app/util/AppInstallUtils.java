package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The outside app that the asset export hands its page to. The code names no package for it, so
 * no installed app is known as that one; the page is opened by whatever app views its link.
 */
public class AppInstallUtils {

    public static boolean isAppInstalled(Context context) {
        return false;
    }

    public static void launchWithTemplate(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
