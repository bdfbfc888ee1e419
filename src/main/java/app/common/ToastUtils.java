/*
 * Shows one toast at a time, sets immersive window flags and starts activities with a scale-up
 * transition. Every toast path ends in showWithDuration, which cancels the toast held in the
 * shared currentToast before it makes and shows the next one.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.pellarex.baselib.app.BaseApplication;

/** Toasts on the application context, and starts of screens that grow out of the tapped view. */
public abstract class ToastUtils {

    /**
     * Last toast shown by any caller; showWithDuration reads it and then replaces it.
     */
    public static Toast currentToast;

    public static void show(Context context, String text) {
        showWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(Context context, String text, int duration) {
        // A null context is ignored and leaves any earlier toast in place.
        if (context == null) {
            return;
        }

        // Cancelling first makes rapid calls replace the visible toast instead of queueing behind
        // it.
        if (currentToast != null) {
            currentToast.cancel();
        }

        currentToast = Toast.makeText(context, text, duration);
        currentToast.setText(text);
        currentToast.show();
    }

    public static void showShort(String text) {
        // Uses the application context, so no activity is needed, but BaseApplication.mContext
        // must already be set.
        showWithDuration(BaseApplication.mContext, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        showWithDuration(BaseApplication.mContext, text, Toast.LENGTH_LONG);
    }


    public static void showRes(int resId) { showShort(BaseApplication.mContext.getString(resId)); }
    public static void showLongToastRes(int resId) { showLong(BaseApplication.mContext.getString(resId)); }

    /** Full-screen, immersive window for the recording screens. */
    public static void setImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /** Starts the intent with a scale-up animation from the given view. */
    public static void startActivity(Activity activity, View view, Intent intent) {
        // The animation grows from the view's centre, starting from a zero-size rect: a 200 by 100
        // view starts at (100, 50). Before layout, width and height are 0, so the origin falls at
        // the view's corner.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
                view.getWidth() / 2, view.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static void startActivity(Activity activity, View view, Class<?> target) {
        // Builds an explicit intent for the target class from the activity.
        startActivity(activity, view, new Intent(activity, target));
    }

    public static void startActivityForResult(Activity activity, View view, Intent intent, int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
                view.getWidth() / 2, view.getHeight() / 2, 0, 0);
        // Same transition as startActivity; the result returns to the activity's onActivityResult
        // tagged with requestCode.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
    }

}
