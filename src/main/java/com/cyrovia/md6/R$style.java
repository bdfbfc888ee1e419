/*
 * Integer ids of style resources on the base 0x7F120000 (2131886080), from AppTheme at offset 9 to
 * tv_bg_btn_line at offset 830. Names starting with uppercase letters sort, and so get numbers,
 * before all lowercase ones. That is why btn (2131886882) jumps 437 above
 * StyleBottomSheetStyleWrapper (2131886445).
 */
package com.cyrovia.md6;

public final class R$style {
    public static final int AppTheme = 2131886089;
    /**
     * AppTheme_AppBarOverlay, AppTheme_NoActionBar and AppTheme_PopupOverlay follow AppTheme as
     * 2131886090 to 2131886092, since a name sorts before any longer name it begins.
     */
    public static final int AppTheme_AppBarOverlay = 2131886090;
    public static final int AppTheme_NoActionBar = 2131886091;
    public static final int AppTheme_PopupOverlay = 2131886092;
    public static final int BatchCardViewStyle = 2131886313;
    public static final int Button_White_Primary = 2131886316;
    /**
     * CardViewStyle (2131886321) and cardViewStyle (2131886883) differ only in the case of the
     * first letter. Java keeps them as two fields, and because uppercase sorts first they end up
     * 562 apart.
     */
    public static final int CardViewStyle = 2131886321;
    public static final int CardViewTv = 2131886322;
    public static final int Dialog_Alert_Self = 2131886323;
    public static final int Dialog_FullScreen = 2131886325;
    public static final int FullScreen = 2131886338;
    public static final int MyButton = 2131886352;
    public static final int MyTabLayoutTextAppearance1 = 2131886353;
    public static final int MyTransparent = 2131886354;
    public static final int StyleBottomSheetDialogBg = 2131886444;
    public static final int StyleBottomSheetStyleWrapper = 2131886445;
    public static final int btn = 2131886882;
    public static final int cardViewStyle = 2131886883;
    public static final int checkedTv = 2131886884;
    public static final int common_tv = 2131886886;
    public static final int dialog_style = 2131886888;
    public static final int dlnaCardViewStyle = 2131886889;
    public static final int edit_tv = 2131886891;
    public static final int encrypt_btn_style = 2131886892;
    public static final int encrypt_cardview_style = 2131886893;
    public static final int home_bottom_tv = 2131886894;
    public static final int ic_mine_textview = 2131886895;
    public static final int large_tv = 2131886896;
    public static final int medium_tv = 2131886897;
    public static final int outline_btn = 2131886898;
    public static final int round_tv = 2131886900;
    public static final int small_tv = 2131886901;
    public static final int submit_btn = 2131886902;
    public static final int textview_btn = 2131886903;
    public static final int tv_bg_btn_line = 2131886910;
}
