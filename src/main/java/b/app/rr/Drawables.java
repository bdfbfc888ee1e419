package b.app.rr;

import com.cyrovia.md5.R;

/**
 * The drawables of the film screens (values of the app's R).
 */
public final class Drawables {
    public static final int gray = R.drawable.gray;
}
