package z5;

import com.cyrovia.md5.R;

/**
 * The view ids of the sniffing browser's start page (values of the app's R).
 */
public final class IdRes {
    public static final int btn_paste = R.id.btn_paste;
    public static final int btn_search = R.id.btn_search;
    public static final int cb_pc_mode = R.id.cb_pc_mode;
    public static final int et_url = R.id.et_url;
    public static final int iv_thumb = R.id.iv_thumb;
    public static final int rb_baidu_video = R.id.rb_baidu_video;
    public static final int rb_so = R.id.rb_so;
    public static final int rb_sogou = R.id.rb_sogou;
    public static final int rg_engine = R.id.rg_engine;
    public static final int rv_sites = R.id.rv_sites;
    public static final int tv_name = R.id.tv_name;
}
