package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import w0.b_2;

public abstract class AppVersionSignature {
    public static final ConcurrentMap<String, b_2> keyCache = new ConcurrentHashMap<>();

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    public static String getVersionString(PackageInfo info) {
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    public static b_2 getSignature(Context context) {
        String packageName = context.getPackageName();
        b_2 result = keyCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            b_2 alreadyInCache = keyCache.putIfAbsent(packageName, result);
            if (alreadyInCache != null) {
                result = alreadyInCache;
            }
        }
        return result;
    }

    public static b_2 createSignature(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        String versionCode = getVersionString(packageInfo);
        return new ObjectKey(versionCode);
    }
}
