package common;

import com.cyrovia.md5.R;

/**
 * Strings of the request-plugin screens; ok and cancel are the framework's.
 */
public final class StringIds {
    public static final int add_failed = R.string.add_failed;
    public static final int cancel = android.R.string.cancel;
    public static final int discard = R.string.discard;
    public static final int ok = android.R.string.ok;
    public static final int save = R.string.save;
}
