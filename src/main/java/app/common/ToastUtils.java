package app.common;

import android.content.Context;
import android.widget.Toast;

import com.pellarex.baselib.app.BaseApplication;

public abstract class ToastUtils {

    public static Toast currentToast;

    public static void show(Context context, String text) {
        showWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(Context context, String text, int duration) {
        if (context == null) {
            return;
        }

        if (currentToast != null) {
            currentToast.cancel();
        }

        currentToast = Toast.makeText(context, text, duration);
        currentToast.setText(text);
        currentToast.show();
    }

    public static void showShort(String text) {
        showWithDuration(BaseApplication.mContext, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        showWithDuration(BaseApplication.mContext, text, Toast.LENGTH_LONG);
    }
}
