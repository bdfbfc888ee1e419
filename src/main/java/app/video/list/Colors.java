package app.video.list;

import com.cyrovia.md5.R;

/**
 * The colours of the film screens (values of the app's R).
 */
public final class Colors {
    public static final int gray = R.color.gray;
}
