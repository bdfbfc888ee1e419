package res;

import com.cyrovia.md5.R;

/**
 * The view ids of the sniffing browser (values of the app's R).
 */
public final class Ids {
    public static final int action_button = R.id.action_button;
    public static final int back_button = R.id.back_button;
    public static final int clear_all = R.id.clear_all;
    public static final int clear_button = R.id.clear_button;
    public static final int favorite_button = R.id.favorite_button;
    public static final int forward_button = R.id.forward_button;
    public static final int menu_button = R.id.menu_button;
    public static final int placeholder_view = R.id.placeholder_view;
    public static final int play_button = R.id.play_button;
    public static final int progress_view = R.id.progress_view;
    public static final int recycler_view = R.id.recycler_view;
    public static final int refresh_button = R.id.refresh_button;
    public static final int site_icon = R.id.site_icon;
    public static final int time_text = R.id.time_text;
    public static final int title_bar = R.id.title_bar;
    public static final int title_text = R.id.title_text;
    public static final int url_input = R.id.url_input;
    public static final int web_fragment = R.id.web_fragment;
}
