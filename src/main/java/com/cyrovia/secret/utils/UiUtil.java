package com.cyrovia.secret.utils;

import android.content.Context;
import android.widget.Toast;

import app.App;

/** Short and long toasts, and dp to pixel sizes. */
public class UiUtil {

    public static void toast(String msg) {
        toast(App.context, msg);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastL(String msg) {
        Toast.makeText(App.context, msg, Toast.LENGTH_LONG).show();
    }

    public static int dp2px(float dp) {
        return (int) (dp * App.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
