package base.app.xigua;

import java.io.IOException;

import b.app.rr.ApiUtils;

/**
 * The Xigua album listing. Its address is not in the code, so the template starts empty: a plain
 * static field, so that a setting can point it at a server.
 */
public class XgApi {
    /** %d the channel id, %d the page, %d the page size */
    public static String ALBUMS_URL = "";

    public String getAlbums(long channelId, int page, int count) throws IOException {
        return ApiUtils.get(String.format(ALBUMS_URL, channelId, page, count));
    }
}
