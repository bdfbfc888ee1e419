package common;

import com.cyrovia.md5.R;

/**
 * Shared list layouts (values of the app's R).
 */
public final class CommonLayouts {
    public static final int empty_view = R.layout.empty_view;
}
