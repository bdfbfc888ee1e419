package res;

import com.cyrovia.md5.R;

/**
 * The texts of the sniffing browser (values of the app's R).
 */
public final class Strings {
    public static final int no_video_found = R.string.no_video_found;
    public static final int video_count_format = R.string.video_count_format;
}
