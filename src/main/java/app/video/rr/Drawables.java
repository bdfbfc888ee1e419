package app.video.rr;

import com.cyrovia.md5.R;

/**
 * The drawables of the film screens (values of the app's R).
 */
public final class Drawables {
    public static final int filter_item_rounded_bg_normal = R.drawable.filter_item_rounded_bg_normal;
    public static final int filter_item_rounded_bg_selected = R.drawable.filter_item_rounded_bg_selected;
    public static final int gray = R.drawable.gray;
}
