package g3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

import app.util.HttpUtils;

/**
 * Version, manifest meta-data and form requests for the plugin pages, and the address check a
 * request plugin passes before it is sent.
 */
public class NetUtils {

    /** Only web addresses may be requested by a plugin; file, content and other schemes are refused. */
    public boolean isAllowed(String url) {
        return url != null && url.matches("^(?i)https?://.+");
    }

    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getMetaData(String name, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? "" : metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Posts the form and gives back the response text, or "" when the request fails. */
    public static String request(String url, Map<String, String> params) {
        try {
            return HttpUtils.postForm(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
