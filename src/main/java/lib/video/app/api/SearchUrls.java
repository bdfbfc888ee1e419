package lib.video.app.api;

/**
 * The album search address; %s takes the URL-encoded keyword. The shipped address is not in the
 * code, so it starts empty: a plain static field, so that a setting can point it at a server.
 */
public class SearchUrls {
    public static String SEARCH_URL = "";
}
