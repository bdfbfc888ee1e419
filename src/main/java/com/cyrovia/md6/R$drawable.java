/*
 * Integer ids of drawable resources, held as public static final int constants that javac inlines
 * into every class that reads them, so a changed value only takes effect once those classes are
 * rebuilt. The names are in ASCII order and the values rise with them, from 2131230812 to
 * 2131231121. Every value lies on the base 0x7F080000 (2131230720), which keeps drawables apart
 * from the ranges in the other R$ classes, although Java still types them all as plain int.
 */
package com.cyrovia.md6;

public final class R$drawable {
    /**
     * The smallest drawable id: 2131230812 minus the base 2131230720 gives offset 92, so offsets
     * in this class do not start at zero.
     */
    public static final int abs_progress_horizontal_holo_light = 2131230812;
    public static final int baseline_add_photo = 2131230823;
    public static final int baseline_apps_24 = 2131230824;
    public static final int baseline_castle = 2131230825;
    public static final int baseline_check_24 = 2131230826;
    public static final int baseline_hide_image = 2131230827;
    public static final int baseline_merge = 2131230828;
    public static final int baseline_photo_filter = 2131230829;
    public static final int baseline_public_off = 2131230830;
    public static final int baseline_save = 2131230831;
    public static final int bg_ad = 2131230840;
    public static final int bg_btn = 2131230841;
    public static final int bg_btn_red = 2131230842;
    public static final int bg_btn_small = 2131230843;
    public static final int bg_check_tv = 2131230846;
    public static final int bg_circle = 2131230847;
    public static final int bg_edit_outline = 2131230851;
    public static final int bg_encrypt_bottom = 2131230852;
    public static final int bg_encrypt_mid = 2131230853;
    public static final int bg_encrypt_top = 2131230854;
    public static final int bg_onekey_top = 2131230856;
    public static final int bg_outline_btn_18dp = 2131230858;
    public static final int bg_oval_btn = 2131230859;
    public static final int bg_reverse_btn = 2131230862;
    public static final int bg_update_bottom = 2131230871;
    public static final int bg_white_circle = 2131230872;
    public static final int bg_white_corner = 2131230873;
    public static final int bg_white_top_corner = 2131230874;
    public static final int corner_game_downloaded_bg = 2131230887;
    public static final int custom_divider = 2131230888;
    /**
     * This shares its name with R$color.divider (2131099757), but the two ints differ and cannot
     * be swapped, since one names a color and this one a drawable.
     */
    public static final int divider = 2131230897;
    public static final int et_stroke_bg = 2131230900;
    public static final int ic_add = 2131230907;
    public static final int ic_add_white_24dp = 2131230908;
    public static final int ic_alt_route = 2131230911;
    public static final int ic_arrow_drop_down = 2131230915;
    /**
     * ic_arrow_right (2131230917) is a drawable id, while R$mipmap.arrow_right (2131623937) is a
     * separate mipmap with a similar name.
     */
    public static final int ic_arrow_right = 2131230917;
    public static final int ic_attach_money = 2131230919;
    public static final int ic_cast = 2131230926;
    public static final int ic_check_update = 2131230927;
    public static final int ic_clear_black_24dp = 2131230929;
    public static final int ic_close_black = 2131230932;
    public static final int ic_content_copy = 2131230933;
    public static final int ic_content_cut = 2131230934;
    public static final int ic_dashboard_black_24dp = 2131230937;
    public static final int ic_delete = 2131230938;
    public static final int ic_devices = 2131230940;
    public static final int ic_done_black = 2131230941;
    public static final int ic_done_white = 2131230942;
    public static final int ic_edit = 2131230943;
    public static final int ic_enhanced_encryption = 2131230947;
    public static final int ic_expand_arrow = 2131230948;
    public static final int ic_fast_forward = 2131230949;
    public static final int ic_fast_rewind = 2131230950;
    public static final int ic_file = 2131230951;
    public static final int ic_file_download = 2131230952;
    public static final int ic_filter_tilt_shift_modify = 2131230953;
    public static final int ic_group_add = 2131230957;
    public static final int ic_help_outline = 2131230958;
    public static final int ic_history = 2131230959;
    public static final int ic_home_black_24dp = 2131230960;
    public static final int ic_image = 2131230961;
    public static final int ic_link_black_parse = 2131230964;
    public static final int ic_local_library = 2131230966;
    public static final int ic_mode_edit = 2131230967;
    public static final int ic_movie = 2131230969;
    public static final int ic_movie_filter = 2131230970;
    public static final int ic_music = 2131230975;
    public static final int ic_notifications_black_24dp = 2131230976;
    public static final int ic_open_in_browser = 2131230978;
    public static final int ic_paste = 2131230983;
    public static final int ic_pause = 2131230984;
    public static final int ic_person = 2131230985;
    public static final int ic_play = 2131230987;
    public static final int ic_play_arrow = 2131230988;
    /**
     * This is 21 above ic_play_arrow (2131230988), one of several jumps in this class. Code must
     * name each field rather than step from a neighbouring id.
     */
    public static final int ic_playlist_add = 2131231009;
    public static final int ic_refresh = 2131231020;
    public static final int ic_remove = 2131231021;
    public static final int ic_settings = 2131231024;
    public static final int ic_settings_ethernet = 2131231026;
    public static final int ic_share = 2131231027;
    public static final int ic_shopping_cart = 2131231028;
    public static final int ic_slow_motion_video = 2131231029;
    public static final int ic_turned_in_not = 2131231030;
    public static final int ic_video_call = 2131231031;
    public static final int ic_whatshot = 2131231032;
    /**
     * image_8 sorts after every ic_ name because its second letter, 'm', comes after 'c'. That is
     * why its value, 2131231039, is above ic_whatshot's 2131231032.
     */
    public static final int image_8 = 2131231039;
    public static final int img_wizard_1 = 2131231040;
    public static final int lift_on_touch = 2131231041;
    /**
     * bottom, middle and top sort alphabetically, not by screen position, so the three selector
     * ids run bottom 2131231055, middle 2131231056, top 2131231057, with menu_setting_stroke
     * following at 2131231058.
     */
    public static final int menu_setting_selector_bottom = 2131231055;
    public static final int menu_setting_selector_middle = 2131231056;
    public static final int menu_setting_selector_top = 2131231057;
    public static final int menu_setting_stroke = 2131231058;
    public static final int outline_featured_video = 2131231082;
    public static final int outline_filter_frames = 2131231083;
    public static final int outline_folder = 2131231084;
    public static final int outline_info = 2131231085;
    public static final int outline_swipe = 2131231086;
    public static final int outline_video_stable = 2131231087;
    /**
     * The six saoguang_ fields hold consecutive values from 2131231097 to 2131231102, ordered by
     * the colour word: blue, cyan, gray, magenta, red, white. Adding one to saoguang_blue gives
     * saoguang_cyan here, but nothing in the class fixes that spacing.
     */
    public static final int saoguang_blue = 2131231097;
    public static final int saoguang_cyan = 2131231098;
    public static final int saoguang_gray = 2131231099;
    public static final int saoguang_magenta = 2131231100;
    public static final int saoguang_red = 2131231101;
    public static final int saoguang_white = 2131231102;
    public static final int selected_item_detail_grid = 2131231109;
    public static final int selector_music_btn = 2131231113;
    public static final int shape_circle = 2131231116;
    /**
     * The largest drawable id: 2131231121 minus 2131230720 is offset 401 from the base.
     */
    public static final int tag_bg = 2131231121;
}
