/*
 * Reads the first signing certificate of an installed package and checks the app's own.
 * verifySignature hashes that certificate with DigestUtils and ends the process when the hex
 * digest lacks the looked-up prefix or suffix. The five log methods have empty bodies and do
 * nothing.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.App;
import strings.StringLookup;

public abstract class SignatureUtils {

    public static void logVerbose(String tag, String message) {}

    public static void logDebug(String tag, String message) {}

    public static void logInfo(String tag, String message) {}

    public static void logWarning(String tag, String message) {}

    public static void logError(String tag, String message) {}

    public static Signature getSignature(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES returns the package's signing certificates. Null is returned for an
            // unknown package or an empty list, and only index 0 is used when there are several.
            PackageInfo  packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null
                    || packageInfo.signatures == null
                    || packageInfo.signatures.length <= 0
            ) {
                return null;
            }
            return packageInfo.signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static void verifySignature() {
        String packageName = App.context.getPackageName();
        Signature sign = getSignature(App.context, packageName);

        String hexStr = DigestUtils.digestHex(sign.toByteArray());

        if (hexStr == null
                || !hexStr.startsWith(StringLookup.lookup("", ""))
                || !hexStr.endsWith(StringLookup.lookup("", ""))) {
            // System.exit(0) ends the whole process at once with status 0, without running
            // activity lifecycle callbacks.
            System.exit(0);
        }
    }

}
