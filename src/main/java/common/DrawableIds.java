package common;

import com.cyrovia.md5.R;

/**
 * Drawables of the request-plugin result rows.
 */
public final class DrawableIds {
    public static final int ic_audio = R.drawable.ic_audio;
    public static final int placeholder = R.drawable.placeholder;
}
