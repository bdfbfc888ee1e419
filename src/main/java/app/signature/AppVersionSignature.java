/*
 * Builds a Glide cache key from the app's version code and keeps one key per package name in a
 * process-wide map. getSignature looks in the map first; on a miss createSignature reads the
 * package info and wraps its version string in an ObjectKey.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public abstract class AppVersionSignature {
    public static final ConcurrentMap<String, Key> keyCache = new ConcurrentHashMap<>();

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    public static String getVersionString(PackageInfo info) {
        // Without package info the version becomes a random UUID, so it matches no earlier cache
        // entry; once stored in keyCache it stays the same until the process ends.
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    public static Key getSignature(Context context) {
        String packageName = context.getPackageName();
        Key result = keyCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // Two threads may both miss and build a key; putIfAbsent keeps the first one stored
            // and the other caller returns that one, so all callers share one instance.
            Key alreadyInCache = keyCache.putIfAbsent(packageName, result);
            if (alreadyInCache != null) {
                result = alreadyInCache;
            }
        }
        return result;
    }

    public static Key createSignature(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        String versionCode = getVersionString(packageInfo);
        return new ObjectKey(versionCode);
    }
}
