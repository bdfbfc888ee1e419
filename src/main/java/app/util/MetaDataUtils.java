/*
 * Returns one string value from the meta-data declared for this app in its manifest. It returns an
 * empty string when the package lookup fails, and null when the key is absent or its value is not
 * a string.
 */
package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.App;

public abstract class MetaDataUtils {
    public static String  getMetaData(String name) {
        String val = "";
        try {
            ApplicationInfo applicationInfo = App.context.getPackageManager().getApplicationInfo(App.context.getPackageName(), PackageManager.GET_META_DATA);
            val = applicationInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return val;
    }
}
