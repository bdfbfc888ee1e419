/*
 * Integer ids of color resources, one public static final int each. All share the base 0x7F060000
 * (2131099648), so accent at 2131099673 is offset 25 and tab_select_color at 2131099934 is offset
 * 286.
 */
package com.cyrovia.md6;

public final class R$color {
    public static final int accent = 2131099673;
    public static final int black = 2131099692;
    public static final int btn_accent_color = 2131099701;
    public static final int btn_txt_color = 2131099702;
    public static final int colorAccent = 2131099711;
    public static final int colorPrimary = 2131099712;
    public static final int colorPrimaryDark = 2131099713;
    /**
     * R$drawable also has a field named divider, but its value is 2131230897, not 2131099757. Both
     * are plain ints, so importing the wrong class still compiles and quietly yields the other
     * resource's id.
     */
    public static final int divider = 2131099757;
    public static final int grey_10 = 2131099798;
    public static final int grey_20 = 2131099799;
    public static final int grey_5 = 2131099800;
    public static final int grey_90 = 2131099801;
    public static final int home_game_btn_bg = 2131099806;
    public static final int home_item_bg_color = 2131099807;
    public static final int indigo_500 = 2131099808;
    public static final int primary = 2131099904;
    public static final int primary_dark = 2131099905;
    public static final int primary_text = 2131099910;
    public static final int secondary_text = 2131099921;
    public static final int tab_select_color = 2131099934;
}
