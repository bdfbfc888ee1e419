/*
 * Integer ids of mipmap resources on the base 0x7F0E0000 (2131623936). They run from arrow_right
 * at offset 1 to volume_plus at offset 37, rising down the list with gaps.
 */
package com.cyrovia.md6;

public final class R$mipmap {
    public static final int arrow_right = 2131623937;
    public static final int bg_head = 2131623938;
    public static final int color_pick = 2131623939;
    public static final int default_img = 2131623940;
    public static final int discovery = 2131623941;
    public static final int double_arrow_down = 2131623942;
    /**
     * filter (2131623944) and ic_filter (2131623954) are two mipmap ids ten apart.
     * R$drawable.ic_filter_tilt_shift_modify (2131230953) is a third, separate id of another type.
     */
    public static final int filter = 2131623944;
    public static final int ic_back_normal = 2131623945;
    public static final int ic_close_capture = 2131623946;
    public static final int ic_dlna = 2131623949;
    public static final int ic_done_white_36dp = 2131623950;
    public static final int ic_down = 2131623951;
    public static final int ic_filter = 2131623954;
    public static final int ic_info = 2131623955;
    public static final int ic_red_point = 2131623958;
    public static final int ic_save = 2131623960;
    public static final int ic_spider = 2131623961;
    public static final int icon = 2131623962;
    public static final int new_back = 2131623966;
    public static final int qihuan = 2131623967;
    public static final int search = 2131623968;
    public static final int transparent_bg80 = 2131623970;
    public static final int update_bg = 2131623971;
    public static final int volume_minus = 2131623972;
    public static final int volume_plus = 2131623973;
}
