/*
 * Integer ids of dimension resources. Values rise down the list but skip numbers; for example,
 * appbar_padding_top is 2131165274 and the next field, fab_margin, is 2131165349. No id can be
 * computed from its neighbour.
 */
package com.cyrovia.md6;

public final class R$dimen {
    public static final int activity_horizontal_margin = 2131165266;
    public static final int activity_vertical_margin = 2131165267;
    public static final int appbar_padding = 2131165273;
    public static final int appbar_padding_top = 2131165274;
    public static final int fab_margin = 2131165349;
    public static final int home_icon_size = 2131165360;
    public static final int margin8 = 2131165370;
    public static final int space = 2131165640;
    public static final int spacing_large = 2131165641;
    public static final int spacing_smlarge = 2131165642;
}
