package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

/**
 * Reads the signing certificate of an installed package.
 */
public class PackageSignatureReader {

    /**
     * The package's first signature; an empty one when the package is unknown or unsigned.
     */
    public static Signature getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return info.signatures[0];
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Signature(new byte[0]);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
