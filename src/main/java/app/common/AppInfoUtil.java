package app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;


import app.App;
import app.util.MetaDataUtils;

/** Facts about this app and device: version, manifest meta-data, ids, and its own services. */
public class AppInfoUtil {

    /** Server of the plugin cloud; the shipped one is hidden, so a setting points it here. */
    public static String serverUrl = "";

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static void stopService(Context context, Class<?> service) {
        context.stopService(new Intent(context, service));
    }

    public static void startService(Context context, Class<?> service, Bundle extras) {
        context.startService(new Intent(context, service).putExtras(extras));
    }

    /** Whether the package is installed on the device. */
    public static boolean isPackageAllowed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



    public static String getChannel(Context context) {
        return MetaDataUtils.getMetaData("UMENG_CHANNEL");
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /** The package that handles the app's own play, parse and image actions: this one. */
    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }


    /** The device's Android id. */
    public static String getId() {
        return Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
