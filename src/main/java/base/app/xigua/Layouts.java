package base.app.xigua;

import com.cyrovia.md5.R;

/**
 * The layouts of the film screens (values of the app's R).
 */
public final class Layouts {
    public static final int layout_list = R.layout.layout_list;
    public static final int xg_activity_detail = R.layout.xg_activity_detail;
    public static final int xg_fragment_film = R.layout.xg_fragment_film;
    public static final int xg_item_list = R.layout.xg_item_list;
}
