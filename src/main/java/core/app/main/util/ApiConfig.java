package core.app.main.util;

/**
 * Links and ids of the remote pages and listings. The shipped links are hidden, so they start
 * empty; plain static fields, so that a setting can point them at a server on this machine.
 */
public class ApiConfig {

    public static String introUrl = "";
    public static String INTRO_URL = "";
    public static String installUrl = "";
    public static String shareUrl = "";
    public static String APK_URL = "";
    public static String IME_PACKAGE = "";
    public static String DEFAULT_SITE = "";

    /** Listing channels: series, cartoons and shows (QySeriesFragment branches on 2, 4 and 6). */
    public static final int BK = 2;
    public static final int GK = 4;
    public static final int FIRST_SERIES_CATEGORY = BK;
    public static final int SECOND_SERIES_CATEGORY = GK;
    public static final int THIRD_SERIES_CATEGORY = 6;
}
