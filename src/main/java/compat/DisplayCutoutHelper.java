package compat;

import android.os.Build;
import android.view.WindowManager;

/** Lets a window draw into the display cutout area where the platform supports it. */
public class DisplayCutoutHelper {

    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = mode;
        }
    }

}
