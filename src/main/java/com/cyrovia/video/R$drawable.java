package com.cyrovia.video;

import com.cyrovia.md5.R;

/**
 * The drawables the list adapters of this package show (values of the app's R).
 */
public final class R$drawable {
    public static final int placeholder = R.drawable.gray;
    public static final int selectedBackground = R.drawable.filter_item_rounded_bg_selected;
    public static final int normalBackground = R.drawable.filter_item_rounded_bg_normal;
}
