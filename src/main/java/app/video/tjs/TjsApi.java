package app.video.tjs;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import b.app.rr.ApiUtils;

/**
 * Requests of the TJS source API, each answering a JSON object. Its addresses are not in the
 * code, so the templates start empty: plain static fields, so that a setting can point them at a
 * server.
 */
public class TjsApi {
    /** %s the URL-encoded keyword */
    public static String SEARCH_URL = "";
    /** %s the video id, %s the source id */
    public static String DETAIL_URL = "";
    /** %s the chapter id, %s the video id, %s the source id */
    public static String PLAY_URL = "";

    public JSONObject search(String keyword) throws IOException, JSONException {
        return new JSONObject(ApiUtils.get(String.format(SEARCH_URL, URLEncoder.encode(keyword, "utf-8"))));
    }

    public JSONObject getDetail(String videoId, String sourceId) throws IOException, JSONException {
        return new JSONObject(ApiUtils.get(String.format(DETAIL_URL, videoId, sourceId == null ? "" : sourceId)));
    }

    public JSONObject getPlayUrl(String chapterId, String videoId, String sourceId) throws IOException, JSONException {
        return new JSONObject(ApiUtils.get(String.format(PLAY_URL, chapterId, videoId, sourceId == null ? "" : sourceId)));
    }
}
