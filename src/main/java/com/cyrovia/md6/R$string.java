/*
 * Integer ids of string resources, one public static final int per string. They rise down the list
 * from 2131820544 (aacToMp3, offset 0 on the base 0x7F110000) to 2131821099 (zhi, offset 555). The
 * list is in ASCII order, where digits and uppercase letters sort before '_' (95), and '_' before
 * lowercase letters (97 to 122). Each value is a compile-time constant that javac inlines into the
 * classes that read it. Each is also a bare int, so a layout or drawable id passed where a string
 * id belongs still compiles.
 */
package com.cyrovia.md6;

public final class R$string {
    /**
     * This equals the base exactly. 'aa' sorts before 'ac', which puts it ahead of
     * activity_control (2131820572), 28 higher.
     */
    public static final int aacToMp3 = 2131820544;
    public static final int activity_control = 2131820572;
    /**
     * addNum (2131820573), addText (2131820574) and add_adge (2131820575) are ordered by the
     * character after add: 'N' (78), then 'T' (84), then '_' (95).
     */
    public static final int addNum = 2131820573;
    public static final int addText = 2131820574;
    public static final int add_adge = 2131820575;
    public static final int add_cmd = 2131820576;
    public static final int add_noise = 2131820577;
    public static final int add_plugin = 2131820578;
    public static final int adge_bg = 2131820579;
    public static final int adjust_frame_rate = 2131820580;
    public static final int adstr = 2131820581;
    /**
     * all_info (2131820602) sits 21 above adstr (2131820581). Values skip numbers, so no string id
     * can be found by stepping from a neighbour.
     */
    public static final int all_info = 2131820602;
    public static final int already_down = 2131820603;
    public static final int app_intro = 2131820604;
    public static final int app_list_perm_hint = 2131820605;
    public static final int app_name = 2131820606;
    public static final int attachment_summary_off = 2131820612;
    public static final int attachment_summary_on = 2131820613;
    public static final int attachment_title = 2131820614;
    public static final int audio = 2131820615;
    public static final int audio_perm_hint = 2131820616;
    public static final int auto_scale = 2131820617;
    public static final int auto_split = 2131820618;
    public static final int base_region = 2131820621;
    public static final int base_time = 2131820622;
    public static final int batch = 2131820623;
    public static final int batch_conact_video = 2131820624;
    public static final int batch_down = 2131820625;
    public static final int batch_edit = 2131820626;
    public static final int batch_process = 2131820627;
    public static final int batch_single = 2131820628;
    /**
     * begin_deep_parse (2131820630) and stop_deep_parse (2131820979) share the _deep_parse ending
     * but sit 349 apart, because order follows the first word.
     */
    public static final int begin_deep_parse = 2131820630;
    public static final int beian = 2131820631;
    public static final int blur_adge = 2131820632;
    public static final int brightness = 2131820635;
    public static final int brvah_load_end = 2131820637;
    public static final int cache_video = 2131820648;
    public static final int check_update = 2131820654;
    public static final int clear = 2131820656;
    public static final int clear_info = 2131820657;
    public static final int cmd_list = 2131820659;
    public static final int cmd_not_support_batch = 2131820660;
    public static final int common_link_intro = 2131820661;
    public static final int completed = 2131820662;
    public static final int compress = 2131820663;
    public static final int confirm_all_del = 2131820664;
    public static final int confirm_del = 2131820665;
    public static final int contrast = 2131820667;
    public static final int conv_format = 2131820668;
    public static final int copyright = 2131820670;
    public static final int copyright2 = 2131820671;
    public static final int cut_head = 2131820672;
    public static final int d = 2131820673;
    public static final int del_frame = 2131820674;
    public static final int del_insert_frame = 2131820675;
    public static final int delogo = 2131820676;
    /**
     * The eleven demo_id_ fields are string ids with the values 2131820677 to 2131820687 in a row,
     * carrying this class's 0x7F11 prefix; the id in their names does not make them view ids.
     * demo_id_saturation (2131820683) is also a different string from saturation (2131820934).
     */
    public static final int demo_id_avmerge = 2131820677;
    public static final int demo_id_avsplit = 2131820678;
    public static final int demo_id_concatvideo = 2131820679;
    public static final int demo_id_cutaudio = 2131820680;
    public static final int demo_id_cutvideo = 2131820681;
    public static final int demo_id_cutvideo_area = 2131820682;
    public static final int demo_id_saturation = 2131820683;
    public static final int demo_id_videoadjustspeed = 2131820684;
    public static final int demo_id_videocompress = 2131820685;
    public static final int demo_id_videoreverse = 2131820686;
    public static final int demo_id_videowatermark = 2131820687;
    public static final int deng = 2131820688;
    public static final int dlan = 2131820689;
    public static final int document = 2131820690;
    public static final int done = 2131820691;
    /**
     * down, down_duration and down_state take 2131820693 to 2131820695. start_down (2131820975)
     * and stop_down (2131820980) sit elsewhere because their names start with other words.
     */
    public static final int down = 2131820693;
    public static final int down_duration = 2131820694;
    public static final int down_state = 2131820695;
    public static final int dynamic_image = 2131820702;
    public static final int dynamic_scale = 2131820703;
    public static final int editor_saoguang = 2131820705;
    public static final int enter_live_room_link = 2131820708;
    /**
     * err (2131820709) and error (2131820710) are two strings; the shorter name sorts first
     * because it is a prefix of the longer.
     */
    public static final int err = 2131820709;
    public static final int error = 2131820710;
    /**
     * ffcmd (2131820736) is a string id. R$layout.fragment_ffcmd (2131493076) is a layout with the
     * same stem, and the two cannot be swapped.
     */
    public static final int ffcmd = 2131820736;
    public static final int ffmpeg_cmd = 2131820737;
    public static final int ffmpeg_cmd_hint = 2131820738;
    public static final int ffplugin = 2131820739;
    public static final int file = 2131820740;
    public static final int frame_extract = 2131820741;
    public static final int g = 2131820742;
    public static final int getAddr = 2131820743;
    public static final int gif_learn = 2131820745;
    public static final int handle = 2131820747;
    public static final int have_a_try = 2131820748;
    public static final int heibai = 2131820749;
    public static final int help = 2131820751;
    public static final int high_bit = 2131820753;
    public static final int high_fps = 2131820754;
    public static final int history_cmd = 2131820755;
    /**
     * The ten home_..._hint strings run without a gap from 2131820756 to 2131820765. They are
     * ordered by the word between home_ and _hint: cache, cast, edit, ffmpeg, live, m3u8, md5,
     * mixed, one, record.
     */
    public static final int home_cache_hint = 2131820756;
    public static final int home_cast_hint = 2131820757;
    public static final int home_edit_hint = 2131820758;
    public static final int home_ffmpeg_hint = 2131820759;
    public static final int home_live_hint = 2131820760;
    public static final int home_m3u8_hint = 2131820761;
    public static final int home_md5_hint = 2131820762;
    public static final int home_mixed_hint = 2131820763;
    public static final int home_one_hint = 2131820764;
    public static final int home_record_hint = 2131820765;
    public static final int hor_flip = 2131820766;
    public static final int http_link = 2131820768;
    /**
     * hw_code (2131820769) and user_hw_code (2131821073) are separate strings 304 apart, since the
     * user_ prefix moves the second one among the u names.
     */
    public static final int hw_code = 2131820769;
    public static final int image = 2131820771;
    public static final int in_progress = 2131820772;
    public static final int insight = 2131820773;
    public static final int insight2 = 2131820774;
    public static final int ktu_link = 2131820778;
    public static final int link = 2131820779;
    public static final int live_down = 2131820780;
    public static final int live_down_hints = 2131820781;
    public static final int live_play = 2131820784;
    public static final int live_square = 2131820785;
    public static final int load_all = 2131820786;
    public static final int loading = 2131820787;
    public static final int login_out = 2131820790;
    public static final int login_success = 2131820791;
    public static final int look = 2131820792;
    public static final int m3u8_copy = 2131820793;
    public static final int m3u8_down = 2131820794;
    public static final int m3u8_down_intro = 2131820795;
    public static final int m3u8_local = 2131820796;
    /**
     * m3u8_tab_1 to m3u8_tab_4 hold 2131820797 to 2131820800, one apart in digit order. The class
     * itself does not promise that spacing, so read each tab string through its own field.
     */
    public static final int m3u8_tab_1 = 2131820797;
    public static final int m3u8_tab_2 = 2131820798;
    public static final int m3u8_tab_3 = 2131820799;
    public static final int m3u8_tab_4 = 2131820800;
    public static final int make_baby_video = 2131820801;
    public static final int make_plug = 2131820802;
    public static final int make_wed_video = 2131820803;
    public static final int maoboli = 2131820804;
    public static final int maoboli_hint = 2131820805;
    public static final int md5_intro = 2131820826;
    public static final int messages_header = 2131820827;
    public static final int mixed_video = 2131820829;
    public static final int modify_cover = 2131820830;
    public static final int modify_history = 2131820831;
    public static final int modify_plan = 2131820832;
    public static final int more = 2131820833;
    public static final int more_features = 2131820834;
    public static final int more_font_set = 2131820835;
    public static final int more_info = 2131820836;
    public static final int more_plug = 2131820837;
    /**
     * mp3Toaac (2131820838) sorts before mp4ToMp3 (2131820839) on '3' against '4'. mp4ToMp3 sorts
     * before mp4Tots (2131820840) on 'M' (77) against 't' (116).
     */
    public static final int mp3Toaac = 2131820838;
    public static final int mp4ToMp3 = 2131820839;
    public static final int mp4Tots = 2131820840;
    /**
     * my_media (2131820877) is a string id. R$layout.activity_my_media (2131492932) is a layout
     * whose name ends the same way.
     */
    public static final int my_media = 2131820877;
    public static final int new_version = 2131820879;
    public static final int no_audio = 2131820880;
    public static final int one_click_video = 2131820885;
    public static final int one_color = 2131820886;
    public static final int option_settings = 2131820887;
    public static final int other_option = 2131820889;
    public static final int overlay_frame = 2131820890;
    public static final int parse = 2131820891;
    public static final int parse_hint = 2131820892;
    public static final int parse_rs = 2131820893;
    public static final int parse_video = 2131820894;
    public static final int parse_video_link = 2131820895;
    public static final int parse_web_link = 2131820896;
    public static final int paste = 2131820898;
    public static final int pc_mode = 2131820903;
    public static final int please_slt_media = 2131820908;
    public static final int privacy = 2131820912;
    public static final int privacy_hints = 2131820913;
    public static final int pull_refresh = 2131820914;
    public static final int random_merge = 2131820917;
    public static final int random_play = 2131820918;
    public static final int record_intro = 2131820919;
    public static final int record_over = 2131820920;
    /**
     * record_screen (2131820921) is a string, while R$layout.activity_record_screen (2131492952)
     * is a layout with a similar name.
     */
    public static final int record_screen = 2131820921;
    public static final int replace_bg = 2131820922;
    public static final int reply_title = 2131820924;
    public static final int resize = 2131820925;
    public static final int restore_video = 2131820926;
    public static final int resume = 2131820927;
    public static final int reverse = 2131820929;
    public static final int s = 2131820930;
    public static final int same_split = 2131820931;
    public static final int saoguang = 2131820933;
    public static final int saturation = 2131820934;
    public static final int scan_auto = 2131820935;
    /**
     * selectApp (2131820937) precedes select_audio (2131820938) because 'A' (65) is lower than '_'
     * (95).
     */
    public static final int selectApp = 2131820937;
    public static final int select_audio = 2131820938;
    public static final int select_othrer_pic = 2131820939;
    public static final int select_video = 2131820941;
    public static final int set_share_content = 2131820955;
    public static final int setting = 2131820956;
    public static final int share_friend = 2131820958;
    public static final int sharp = 2131820959;
    public static final int signature_title = 2131820960;
    public static final int simple_mode = 2131820961;
    public static final int slt_cmd = 2131820962;
    public static final int slt_color = 2131820963;
    public static final int slt_count_file = 2131820964;
    public static final int slt_folder = 2131820965;
    public static final int slt_folder_base_file = 2131820966;
    public static final int slt_media_file = 2131820967;
    public static final int some_img2video = 2131820968;
    public static final int speed_up = 2131820970;
    public static final int splash_ad_ration = 2131820971;
    public static final int splash_btm_ration = 2131820972;
    public static final int splash_txt = 2131820973;
    public static final int start = 2131820974;
    public static final int start_down = 2131820975;
    public static final int state_error = 2131820976;
    public static final int stop = 2131820978;
    public static final int stop_deep_parse = 2131820979;
    public static final int stop_down = 2131820980;
    public static final int stopped = 2131820981;
    public static final int storage_perm_hint = 2131820982;
    public static final int sub_title_app_list_perm = 2131820984;
    public static final int sub_title_audio_perm = 2131820985;
    public static final int sub_title_read_perm = 2131820986;
    public static final int sub_title_write_perm = 2131820987;
    public static final int submit = 2131820988;
    public static final int sui = 2131820989;
    public static final int super_mode = 2131820991;
    public static final int surroundBlur = 2131820992;
    public static final int switch_land_port = 2131820993;
    public static final int sync_header = 2131820994;
    public static final int sync_title = 2131820995;
    public static final int tab_text_3 = 2131820996;
    public static final int tbParse = 2131820997;
    public static final int tilt = 2131821003;
    /**
     * title (2131821004) sits just before the title_ strings, since a name sorts before every
     * longer name that starts with it.
     */
    public static final int title = 2131821004;
    /**
     * title_activity_RecordAnimalSet (2131821005) and title_activity_RecordPicSet (2131821006)
     * come before title_activity_about (2131821007) because uppercase 'R' (82) sorts below
     * lowercase 'a' (97).
     */
    public static final int title_activity_RecordAnimalSet = 2131821005;
    public static final int title_activity_RecordPicSet = 2131821006;
    public static final int title_activity_about = 2131821007;
    public static final int title_activity_encrypt = 2131821008;
    public static final int title_activity_encryptlist = 2131821009;
    public static final int title_activity_info = 2131821010;
    public static final int title_activity_md5 = 2131821011;
    public static final int title_apps = 2131821012;
    public static final int title_dashboard = 2131821013;
    public static final int title_home = 2131821014;
    public static final int title_invite = 2131821015;
    public static final int title_notifications = 2131821016;
    public static final int tryUse = 2131821018;
    public static final int ts2mp4 = 2131821019;
    /**
     * tv_cast (2131821069) is 50 above ts2mp4 (2131821019). Values jump here, so they cannot be
     * derived from a neighbour.
     */
    public static final int tv_cast = 2131821069;
    public static final int user_agreement = 2131821072;
    public static final int user_hw_code = 2131821073;
    public static final int video = 2131821076;
    /**
     * video2frame, video2gif, video2gif_old, video2webp and video2webp_hint take 2131821077 to
     * 2131821081 in a row, ordered by the text after video2.
     */
    public static final int video2frame = 2131821077;
    public static final int video2gif = 2131821078;
    public static final int video2gif_old = 2131821079;
    public static final int video2webp = 2131821080;
    public static final int video2webp_hint = 2131821081;
    public static final int video_color = 2131821082;
    public static final int video_denoise = 2131821083;
    public static final int video_edit = 2131821085;
    public static final int video_or_image = 2131821086;
    /**
     * video_real_rotate (2131821087) and video_rotate (2131821088) are separate strings. Both
     * differ from videorotateh (2131821092) and videorotatev (2131821093), whose names have no
     * underscore and so sort after the video_ names.
     */
    public static final int video_real_rotate = 2131821087;
    public static final int video_rotate = 2131821088;
    /**
     * videomirrorh (2131821090) and videomirrorv (2131821091) end in h and v and sort in that
     * order; videorotateh likewise precedes videorotatev.
     */
    public static final int videomirrorh = 2131821090;
    public static final int videomirrorv = 2131821091;
    public static final int videorotateh = 2131821092;
    public static final int videorotatev = 2131821093;
    public static final int waiting = 2131821094;
    public static final int you_cancelled = 2131821098;
    /**
     * The largest string id: 2131821099 minus 2131820544 is offset 555 from the base.
     */
    public static final int zhi = 2131821099;
}
