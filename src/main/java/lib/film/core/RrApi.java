package lib.film.core;

import java.io.IOException;

import b.app.rr.ApiUtils;

/**
 * The RR home listing: one page of a channel's sections.
 */
public class RrApi {
    /** The channel page address; %d takes the page, %s the channel key. Not in the code, so empty. */
    public static String CHANNEL_URL = "";

    public static String getChannelPage(int page, String channel) throws IOException {
        return ApiUtils.get(String.format(CHANNEL_URL, page, channel));
    }
}
