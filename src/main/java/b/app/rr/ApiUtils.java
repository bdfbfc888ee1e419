package b.app.rr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.pellarex.baselib.utils.HttpClientManager;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests of the RR app API. Its addresses are not in the code, so the templates start empty:
 * plain static fields, so that a setting can point them at a server.
 */
public class ApiUtils {
    /** %s takes the URL-encoded keyword */
    public static String SEARCH_URL = "";
    /** %s takes the drama id */
    public static String DETAIL_URL = "";
    /** %s takes the drama id, the second %s the episode's play key */
    public static String PLAY_URL = "";

    public static String get(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    public static String encodeSearch(String keyword) throws UnsupportedEncodingException {
        return String.format(SEARCH_URL, URLEncoder.encode(keyword, "utf-8"));
    }

    public static String encodeDetail(String id) {
        return String.format(DETAIL_URL, id);
    }

    public static String getPlayUrl(String id, String episode) throws IOException {
        return get(String.format(PLAY_URL, id, episode));
    }
}
