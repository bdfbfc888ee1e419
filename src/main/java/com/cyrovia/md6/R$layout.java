/*
 * Integer ids of layout resources, one public static final int per layout. Values sit on the base
 * 0x7F0C0000 (2131492864), from offset 28 at activity_about to offset 458 at xfade_anim_header,
 * and they rise down a list sorted in ASCII order of the names. As compile-time constants they are
 * copied by javac into the classes that read them, so those classes must be rebuilt when a value
 * here changes. Every field is a bare int, so the compiler cannot stop a string, menu or drawable
 * id being passed where a layout id is expected.
 */
package com.cyrovia.md6;

public final class R$layout {
    /**
     * The smallest layout id: 2131492892 minus the base 2131492864 leaves offset 28, so offsets in
     * this class do not start at zero.
     */
    public static final int activity_about = 2131492892;
    public static final int activity_add_cmd = 2131492893;
    public static final int activity_add_watermark = 2131492894;
    public static final int activity_adjust_fps = 2131492895;
    public static final int activity_app_list = 2131492896;
    public static final int activity_apps = 2131492897;
    public static final int activity_banyun_param = 2131492898;
    public static final int activity_banyun_record = 2131492899;
    public static final int activity_batch_edit = 2131492900;
    public static final int activity_buy_vip = 2131492901;
    public static final int activity_by_dy = 2131492902;
    public static final int activity_cmd_list = 2131492903;
    public static final int activity_cut_frame = 2131492904;
    public static final int activity_cut_video = 2131492905;
    public static final int activity_detail = 2131492906;
    public static final int activity_dlna = 2131492907;
    /**
     * This follows activity_dlna (2131492907) with a gap of three. Ids here are not contiguous,
     * and none can be found by adding one to its neighbour.
     */
    public static final int activity_edit_pic = 2131492910;
    public static final int activity_editor_enter = 2131492911;
    public static final int activity_encrypt = 2131492912;
    public static final int activity_encrypt_list = 2131492913;
    public static final int activity_enter_record = 2131492914;
    public static final int activity_font_set = 2131492915;
    public static final int activity_frame = 2131492916;
    public static final int activity_home = 2131492917;
    public static final int activity_http_down = 2131492918;
    public static final int activity_info = 2131492919;
    public static final int activity_invite = 2131492920;
    public static final int activity_list = 2131492921;
    public static final int activity_live_down = 2131492922;
    /**
     * activity_m3_u8 (2131492923) and the next field, activity_m3u8_down (2131492924), differ only
     * by underscores. '_' (95) sorts before 'u' (117), which is why m3_u8 comes first. They are
     * separate layouts, so picking the wrong one compiles silently.
     */
    public static final int activity_m3_u8 = 2131492923;
    public static final int activity_m3u8_down = 2131492924;
    public static final int activity_make_plug = 2131492925;
    /**
     * activity_md5 and activity_md5_rs (2131492928) are two layouts. R$menu.menu_md5 (2131558423)
     * is a menu id, not a layout, despite the shared md5.
     */
    public static final int activity_md5 = 2131492927;
    public static final int activity_md5_rs = 2131492928;
    public static final int activity_media_web = 2131492930;
    public static final int activity_modify_cover = 2131492931;
    public static final int activity_my_media = 2131492932;
    public static final int activity_nei_lv = 2131492933;
    /**
     * activity_ni_hong (2131492934) sorts before activity_nimg2video (2131492935) because the
     * underscore after ni (95) is lower than 'm' (109).
     */
    public static final int activity_ni_hong = 2131492934;
    public static final int activity_nimg2video = 2131492935;
    public static final int activity_one = 2131492936;
    /**
     * activity_media_web (2131492930), activity_page_web (2131492937) and activity_webview
     * (2131492977) are three separate layouts. They sit apart because each sorts by the word right
     * after activity_.
     */
    public static final int activity_page_web = 2131492937;
    public static final int activity_parser_video = 2131492938;
    public static final int activity_preview = 2131492940;
    /**
     * activity_random_contact2 (2131492946) is a distinct layout from this one (2131492945). The
     * trailing digit gives a separate id, not another form of the same one.
     */
    public static final int activity_random_contact = 2131492945;
    public static final int activity_random_contact2 = 2131492946;
    public static final int activity_record = 2131492947;
    public static final int activity_record_animal = 2131492948;
    public static final int activity_record_animal_set = 2131492949;
    public static final int activity_record_intro = 2131492950;
    public static final int activity_record_pic = 2131492951;
    public static final int activity_record_screen = 2131492952;
    public static final int activity_reward_video = 2131492953;
    public static final int activity_scan_root = 2131492954;
    public static final int activity_scan_video = 2131492955;
    public static final int activity_search = 2131492956;
    public static final int activity_select_anim = 2131492957;
    public static final int activity_select_cut_rect = 2131492958;
    public static final int activity_select_media = 2131492959;
    public static final int activity_select_pic = 2131492960;
    public static final int activity_setting = 2131492961;
    public static final int activity_share = 2131492962;
    public static final int activity_simple_video = 2131492963;
    public static final int activity_slt_point = 2131492964;
    public static final int activity_slt_txt_point = 2131492965;
    public static final int activity_splash = 2131492966;
    public static final int activity_style = 2131492967;
    public static final int activity_tb = 2131492968;
    public static final int activity_test_media_play = 2131492969;
    /**
     * activity_to_gif (2131492970) and activity_to_gif_old (2131492971) are two ids. R$string has
     * video2gif and video2gif_old with the same suffix pattern, but nothing here ties a string to
     * a layout.
     */
    public static final int activity_to_gif = 2131492970;
    public static final int activity_to_gif_old = 2131492971;
    public static final int activity_to_webp = 2131492972;
    public static final int activity_ts2mp4 = 2131492973;
    public static final int activity_video_contact = 2131492974;
    /**
     * activity_video_editor (2131492975) and activity_video_editor_frame (2131492976) are separate
     * layouts; the _frame suffix makes a new id one above.
     */
    public static final int activity_video_editor = 2131492975;
    public static final int activity_video_editor_frame = 2131492976;
    public static final int activity_webview = 2131492977;
    /**
     * The last of the activity_ layouts, at 2131492978. batch_conact follows at 2131492985, a gap
     * of seven.
     */
    public static final int activity_wx = 2131492978;
    public static final int batch_conact = 2131492985;
    public static final int bottom_sheet = 2131492986;
    public static final int content_encrypt = 2131492988;
    public static final int content_md5 = 2131492989;
    public static final int content_md5_rs = 2131492990;
    public static final int content_media_web = 2131492991;
    public static final int content_record4 = 2131492992;
    public static final int content_record_pic_set = 2131492993;
    /**
     * This is 35 above content_record_pic_set (2131492993), so the dialog_ group starts well past
     * the end of the content_ group. Code must take each id from its field.
     */
    public static final int dialog_add_txt = 2131493028;
    public static final int dialog_batch_down_replace = 2131493029;
    public static final int dialog_bottom_deep_parse = 2131493030;
    public static final int dialog_color_picker = 2131493031;
    /**
     * dialog_del_frame (2131493033) and fragment_del_frame (2131493070) share a stem but are
     * separate layouts, 37 apart.
     */
    public static final int dialog_del_frame = 2131493033;
    public static final int dialog_fragment_crop_option = 2131493034;
    public static final int dialog_fragment_device = 2131493035;
    public static final int dialog_fragment_parse_rs = 2131493036;
    public static final int dialog_fragment_parse_rs_video = 2131493037;
    public static final int dialog_fragment_set_text = 2131493038;
    public static final int dialog_link_filter = 2131493039;
    public static final int dialog_link_save = 2131493040;
    public static final int dialog_one_angle = 2131493042;
    public static final int dialog_one_bright = 2131493043;
    public static final int dialog_one_cut = 2131493044;
    public static final int dialog_one_kuang = 2131493045;
    public static final int dialog_one_noise = 2131493046;
    public static final int dialog_one_overlay = 2131493047;
    public static final int dialog_one_saoguang_set = 2131493048;
    public static final int dialog_one_scale = 2131493049;
    public static final int dialog_pic_filter = 2131493050;
    public static final int dialog_play_desc = 2131493051;
    public static final int dialog_tilt = 2131493052;
    public static final int discover_footer = 2131493053;
    /**
     * divider_layout is a layout id (2131493054). R$drawable.divider (2131230897) and
     * R$color.divider (2131099757) are other resource types with similar names.
     */
    public static final int divider_layout = 2131493054;
    public static final int empty_video_layout = 2131493055;
    /**
     * float_quick_parse (2131493060) and layout_floating_view (2131493195) have similar words but
     * land 135 apart, because the first word of each name decides its position.
     */
    public static final int float_quick_parse = 2131493060;
    public static final int flowlayout_textview = 2131493061;
    public static final int frag_conv_pc_url = 2131493062;
    public static final int frag_delogo = 2131493063;
    public static final int frag_overlay_frame = 2131493064;
    public static final int frag_video_frame = 2131493065;
    public static final int fragment_bg_slt = 2131493066;
    /**
     * fragment_dashboard (2131493069) and the string R$string.title_dashboard (2131821013) share a
     * word but not a resource type. Passing one where the other is expected still compiles,
     * because both are int.
     */
    public static final int fragment_dashboard = 2131493069;
    public static final int fragment_del_frame = 2131493070;
    public static final int fragment_dlna_devices = 2131493071;
    public static final int fragment_dlna_top = 2131493072;
    public static final int fragment_down_lz_res = 2131493073;
    public static final int fragment_edit_pic_alpha = 2131493074;
    public static final int fragment_editor_enter = 2131493075;
    public static final int fragment_ffcmd = 2131493076;
    public static final int fragment_film = 2131493077;
    public static final int fragment_filter = 2131493078;
    public static final int fragment_home = 2131493079;
    public static final int fragment_hunj_main = 2131493080;
    public static final int fragment_insight = 2131493081;
    public static final int fragment_insight_two = 2131493082;
    public static final int fragment_live_main = 2131493083;
    public static final int fragment_live_room = 2131493084;
    public static final int fragment_live_rs = 2131493085;
    /**
     * fragment_m3_u8 (2131493087) comes right after fragment_local_m3u8 (2131493086) only because
     * 'l' sorts before 'm'. Adjacent values say nothing about a link between the two.
     */
    public static final int fragment_local_m3u8 = 2131493086;
    public static final int fragment_m3_u8 = 2131493087;
    public static final int fragment_maoboli = 2131493088;
    public static final int fragment_notifications = 2131493090;
    public static final int fragment_one_color = 2131493091;
    public static final int fragment_parse = 2131493092;
    public static final int fragment_parse_live = 2131493093;
    public static final int fragment_parse_media = 2131493095;
    public static final int fragment_parse_secret = 2131493096;
    public static final int fragment_parse_video = 2131493097;
    public static final int fragment_parse_video_agent = 2131493098;
    public static final int fragment_plugin = 2131493099;
    public static final int fragment_plugin_add = 2131493100;
    public static final int fragment_render_home = 2131493103;
    public static final int fragment_resize = 2131493104;
    public static final int fragment_rotate = 2131493105;
    public static final int fragment_saturation = 2131493106;
    public static final int fragment_scan_video = 2131493107;
    public static final int fragment_select_media = 2131493108;
    public static final int fragment_single_imge = 2131493109;
    public static final int fragment_spilt = 2131493110;
    public static final int fragment_spilt_same = 2131493111;
    public static final int fragment_switch_ori = 2131493112;
    public static final int fragment_tplay = 2131493114;
    public static final int history_cmd_list = 2131493117;
    public static final int home_footer = 2131493118;
    public static final int inflate_drag_text = 2131493120;
    public static final int inflate_image = 2131493121;
    public static final int item_ad = 2131493122;
    public static final int item_add_text = 2131493124;
    public static final int item_app_list = 2131493125;
    public static final int item_cmd_list = 2131493127;
    public static final int item_color = 2131493128;
    public static final int item_common_layout = 2131493129;
    public static final int item_dropdown_spinner = 2131493132;
    public static final int item_editor_main = 2131493133;
    public static final int item_encrypt_list = 2131493134;
    public static final int item_express_ad = 2131493135;
    public static final int item_flow_btn = 2131493137;
    public static final int item_grid_color = 2131493138;
    public static final int item_grid_img = 2131493139;
    public static final int item_head = 2131493140;
    public static final int item_history_list = 2131493141;
    public static final int item_home_discover = 2131493142;
    public static final int item_home_game = 2131493143;
    public static final int item_home_game_link = 2131493144;
    public static final int item_home_grid = 2131493145;
    public static final int item_home_grid_two = 2131493146;
    public static final int item_home_inner_grid = 2131493147;
    public static final int item_home_pojie = 2131493148;
    public static final int item_hxgame_header = 2131493149;
    public static final int item_jx_url = 2131493150;
    public static final int item_link = 2131493151;
    /**
     * item_m3u8_down (2131493152) is a separate layout from activity_m3u8_down (2131492924); the
     * two differ by 228.
     */
    public static final int item_m3u8_down = 2131493152;
    public static final int item_media = 2131493153;
    public static final int item_media_audio = 2131493154;
    public static final int item_merge_list = 2131493155;
    /**
     * item_parse_batch (2131493156) and item_parse_batch_xg (2131493157) are adjacent because one
     * name is a prefix of the other, and the shorter name sorts first.
     */
    public static final int item_parse_batch = 2131493156;
    public static final int item_parse_batch_xg = 2131493157;
    public static final int item_parse_rs = 2131493158;
    public static final int item_parse_video_head_item = 2131493159;
    public static final int item_parse_video_item = 2131493160;
    public static final int item_pic_filter_list = 2131493161;
    public static final int item_plug_list = 2131493162;
    public static final int item_record_main = 2131493169;
    public static final int item_res_list_home = 2131493171;
    public static final int item_rv = 2131493172;
    public static final int item_same_video = 2131493174;
    public static final int item_scan_video_more = 2131493175;
    public static final int item_search_detail_grid = 2131493176;
    public static final int item_select_album = 2131493177;
    public static final int item_select_anim = 2131493178;
    public static final int item_select_audio = 2131493179;
    public static final int item_select_file = 2131493180;
    public static final int item_select_video = 2131493182;
    public static final int item_short_video = 2131493183;
    public static final int item_simple_list = 2131493184;
    public static final int item_single_img = 2131493185;
    public static final int item_spinner = 2131493186;
    public static final int item_video = 2131493188;
    /**
     * item_xfade_anim (2131493190) and xfade_anim_header (2131493322) share the xfade_anim words
     * but sit 132 apart, since one sorts under i and the other under x.
     */
    public static final int item_xfade_anim = 2131493190;
    public static final int item_xt_parse_rs = 2131493191;
    public static final int layout_empty_list = 2131493194;
    public static final int layout_floating_view = 2131493195;
    public static final int layout_footer_plug_more = 2131493196;
    public static final int layout_head_myapp_list = 2131493197;
    public static final int layout_http_input = 2131493198;
    public static final int layout_list = 2131493199;
    public static final int layout_overlay_option = 2131493200;
    public static final int layout_parse_rs = 2131493201;
    public static final int layout_plug_more_info = 2131493203;
    public static final int layout_saoguang_set = 2131493204;
    public static final int layout_select_media = 2131493205;
    public static final int layout_single_img = 2131493206;
    public static final int layout_update = 2131493207;
    /**
     * perm_dialog_hint (2131493277) is 70 above layout_update (2131493207), the widest jump
     * between neighbouring fields in this class.
     */
    public static final int perm_dialog_hint = 2131493277;
    /**
     * activity comes at the end of this name rather than the front. It therefore sorts among the s
     * names at 2131493298, not among the activity_ layouts that end with activity_wx (2131492978).
     */
    public static final int settings_activity = 2131493298;
    public static final int short_video_parse_rs = 2131493299;
    /**
     * The largest layout id: 2131493322 minus 2131492864 is offset 458 from the base.
     */
    public static final int xfade_anim_header = 2131493322;
}
