package common;

import com.cyrovia.md5.R;

/**
 * Menus of the request-plugin screens; camel-case names stand for the snake-case menu files.
 */
public final class MenuIds {
    public static final int makeJsPlug = R.menu.make_js_plug;
    public static final int makeResPlug = R.menu.make_res_plug;
    public static final int menu_export = R.menu.menu_export;
    public static final int menu_net_plug = R.menu.menu_net_plug;
    public static final int menu_plug = R.menu.menu_plug;
    public static final int menu_save = R.menu.menu_save;
    public static final int menu_set_header = R.menu.menu_set_header;
    public static final int moNi = R.menu.moni;
}
