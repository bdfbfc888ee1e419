package res;

import com.cyrovia.md5.R;

/**
 * The menus of the sniffing browser (values of the app's R).
 */
public final class Menus {
    public static final int menu_record = R.menu.menu_record;
}
