package z5;

import com.cyrovia.md5.R;

/**
 * The layouts of the sniffing browser's start page (values of the app's R).
 */
public final class LayoutIds {
    public static final int fragment_xt_main = R.layout.fragment_xt_main;
    public static final int item_xt_site = R.layout.item_xt_site;
}
