package app.video.list;

import com.cyrovia.md5.R;

/**
 * The layouts of the film screens (values of the app's R).
 */
public final class Layouts {
    public static final int item_qiyi_list = R.layout.item_qiyi_list;
    public static final int layout_empty = R.layout.layout_empty;
    public static final int layout_list = R.layout.layout_list;
}
