package b.app.common;

import com.cyrovia.md5.R;

/**
 * The view ids of the film screens (values of the app's R).
 */
public final class Ids {
    public static final int titleTv = R.id.titleTv;
}
