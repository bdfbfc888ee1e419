/*
 * Opens the system settings page showing details for the given package, started for a result with
 * request code 14 so the caller can recognise its return.
 */
package app.permission2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 系统设置助手
 */
public abstract class SettingsLauncher {
    /**
     * 跳转至系统APP详情设置页
     *
     * @param activity 活动页
     */
    public static void openAppDetails(Activity activity, String pkg) {
        Uri uri = Uri.parse("package:" + pkg);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivityForResult(intent, 14);
    }
}
