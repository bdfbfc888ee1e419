package common;

import com.cyrovia.md5.R;

/**
 * Layouts of the request-plugin screens; camel-case names stand for the snake-case layout files.
 */
public final class LayoutIds {
    public static final int activity_export = R.layout.activity_export;
    public static final int activity_list = R.layout.activity_plug_list;
    public static final int activity_moni = R.layout.activity_moni;
    public static final int activity_plug_home = R.layout.activity_plug_home;
    public static final int activity_result = R.layout.activity_result;
    public static final int activity_set_header = R.layout.activity_set_header;
    public static final int activity_set_param = R.layout.activity_set_param;
    public static final int dialogCookie = R.layout.dialog_cookie;
    public static final int dialogParams = R.layout.dialog_params;
    public static final int dialog_add_path = R.layout.dialog_add_path;
    public static final int dialog_batch_input = R.layout.dialog_batch_input;
    public static final int dialog_input = R.layout.dialog_plug_input;
    public static final int footer_add_param = R.layout.footer_add_param;
    public static final int fragmentMakePlug = R.layout.fragment_make_plug;
    public static final int fragmentMoNi = R.layout.fragment_moni;
    public static final int fragment_history_plug = R.layout.fragment_history_plug;
    public static final int fragment_http_plug_home = R.layout.fragment_http_plug_home;
    public static final int fragment_jsoup_plug = R.layout.fragment_jsoup_plug;
    public static final int fragment_net_plug = R.layout.fragment_net_plug;
    public static final int fragment_no_plug_home = R.layout.fragment_no_plug_home;
    public static final int fragment_rs = R.layout.fragment_rs;
    public static final int item_category = R.layout.item_category;
    public static final int item_edit = R.layout.item_edit;
    public static final int item_list_info = R.layout.item_list_info;
    public static final int item_plug = R.layout.item_plug;
    public static final int item_result_image = R.layout.item_result_image;
    public static final int item_result_text = R.layout.item_result_text;
    public static final int layout_empty = R.layout.layout_empty;
    public static final int layout_param_footer = R.layout.layout_param_footer;
}
