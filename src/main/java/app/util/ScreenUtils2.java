/*
 * Returns the full physical display size in pixels, including areas taken by system bars. It calls
 * Display.getRealSize on the default display of the system service named by the lookup.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import strings.StringLookup;

public abstract class ScreenUtils2 {

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(StringLookup.lookup("", ""));
        Display display = windowManager.getDefaultDisplay();

        android.graphics.Point point = new android.graphics.Point();
        display.getRealSize(point);

        return point;
    }

    public static Point getActivityScreenSize(Activity activity) {
        // The activity is used only as a Context, so the result is the whole display, not the
        // activity's window.
        return getRealScreenSize(activity);
    }

}
