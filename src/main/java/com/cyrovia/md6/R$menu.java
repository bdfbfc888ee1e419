/*
 * Integer ids of menu resources. The first, bottom_nav_menu, equals the base 0x7F0D0000
 * (2131558400) itself, offset 0, and res_list is the largest at offset 37. Values rise down the
 * list but skip numbers, as from bottom_nav_menu_cmd (2131558401) to media_web (2131558403).
 */
package com.cyrovia.md6;

public final class R$menu {
    public static final int bottom_nav_menu = 2131558400;
    public static final int bottom_nav_menu_cmd = 2131558401;
    public static final int media_web = 2131558403;
    public static final int menu_app_list = 2131558404;
    /**
     * menu_bacth_down (2131558405), menu_banyun (2131558406) and menu_batch (2131558407) are three
     * separate ids, ordered by the third letter after menu_: 'c' before 'n' before 't'.
     */
    public static final int menu_bacth_down = 2131558405;
    public static final int menu_banyun = 2131558406;
    public static final int menu_batch = 2131558407;
    public static final int menu_buy_vip = 2131558408;
    public static final int menu_deep_parse = 2131558409;
    public static final int menu_dlna_device = 2131558410;
    public static final int menu_done = 2131558411;
    public static final int menu_editor_contact = 2131558412;
    public static final int menu_encrypt_list = 2131558413;
    public static final int menu_ffmpeg = 2131558414;
    public static final int menu_frame_rep = 2131558415;
    public static final int menu_insight = 2131558417;
    public static final int menu_insight_two = 2131558418;
    public static final int menu_intro = 2131558419;
    public static final int menu_link_filter_list = 2131558420;
    public static final int menu_m3u8_intro = 2131558421;
    public static final int menu_main = 2131558422;
    /**
     * menu_md5 (2131558423) is a menu id, while R$layout.activity_md5 (2131492927) is a layout.
     * Both are int, so handing one to code that expects the other compiles.
     */
    public static final int menu_md5 = 2131558423;
    public static final int menu_one = 2131558424;
    public static final int menu_one_key = 2131558425;
    public static final int menu_parse_batch_rs = 2131558426;
    public static final int menu_parse_batch_rs2 = 2131558427;
    public static final int menu_parse_short_video = 2131558428;
    public static final int menu_pic_filter_list = 2131558429;
    public static final int menu_plug = 2131558430;
    public static final int menu_record_intro = 2131558431;
    public static final int menu_replace_audio = 2131558432;
    public static final int menu_scan_video = 2131558433;
    public static final int menu_togif = 2131558434;
    public static final int menu_webview = 2131558435;
    public static final int menu_xigua = 2131558436;
    public static final int res_list = 2131558437;
}
