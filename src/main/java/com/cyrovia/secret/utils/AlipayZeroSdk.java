package com.cyrovia.secret.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URLEncoder;

/** Opens a payment-code link in the Alipay app, when that app is installed. */
public class AlipayZeroSdk {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String INTENT_URL_FORMAT = "alipayqr://platformapi/startapp?saId=10000007&qrcode=%s";

    public static boolean hasInstalledAlipayClient(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean startAlipayClient(Activity activity, String urlCode) {
        try {
            String url = String.format(INTENT_URL_FORMAT, URLEncoder.encode(urlCode, "UTF-8"));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
