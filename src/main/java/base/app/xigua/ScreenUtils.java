package base.app.xigua;

import com.cyrovia.md5.R;

/**
 * The placeholder drawable of the Xigua lists (a value of the app's R).
 */
public final class ScreenUtils {
    public static final int gray = R.drawable.gray;
}
