package res;

import com.cyrovia.md5.R;

/**
 * The icons of the sniffing browser (values of the app's R).
 */
public final class Drawables {
    public static final int ic_collected = R.drawable.ic_collected;
    public static final int ic_uncollected = R.drawable.ic_uncollected;
}
