package b.app.rr;

import com.cyrovia.md5.R;

/**
 * The layouts of the film screens (values of the app's R).
 */
public final class Layouts {
    public static final int activity_rr_detail = R.layout.activity_rr_detail;
    public static final int item_detail_recycler_view = R.layout.item_detail_recycler_view;
    public static final int item_head = R.layout.item_head;
    public static final int item_home_inner_grid = R.layout.item_home_inner_grid;
    public static final int item_rv = R.layout.item_rv;
    public static final int layout_list = R.layout.layout_list;
    public static final int rr_item_more_film = R.layout.rr_item_more_film;
}
