package app.video.rr;

import com.cyrovia.md5.R;

/**
 * The layouts of the film screens (values of the app's R).
 */
public final class Layouts {
    public static final int activity_rr_detail = R.layout.activity_rr_detail;
    public static final int fragment_channel_filter = R.layout.fragment_channel_filter;
    public static final int fragment_channel_filter_header = R.layout.fragment_channel_filter_header;
    public static final int rr_item_res_list = R.layout.rr_item_res_list;
    public static final int rr_item_select_tv = R.layout.rr_item_select_tv;
}
