package res;

import com.cyrovia.md5.R;

/**
 * The layouts of the sniffing browser (values of the app's R).
 */
public final class Layouts {
    public static final int activity_record_list = R.layout.activity_record_list;
    public static final int activity_xiutan = R.layout.activity_xiutan;
    public static final int item_record = R.layout.item_record;
}
