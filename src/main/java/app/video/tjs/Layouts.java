package app.video.tjs;

import com.cyrovia.md5.R;

/**
 * The layouts of the film screens (values of the app's R).
 */
public final class Layouts {
    public static final int activity_tjs_detail = R.layout.activity_tjs_detail;
    public static final int item_from = R.layout.item_from;
    public static final int layout_sheet_from = R.layout.layout_sheet_from;
}
