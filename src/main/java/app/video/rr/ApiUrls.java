package app.video.rr;

/**
 * The detail address of a Bajie film; %s takes the vod id. Not in the code, so it starts empty:
 * a plain static field, so that a setting can point it at a server.
 */
public class ApiUrls {
    public static String DETAIL_URL = "";

    public static String detailUrl(String vodId) {
        return String.format(DETAIL_URL, vodId);
    }
}
