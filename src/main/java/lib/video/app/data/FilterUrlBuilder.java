package lib.video.app.data;

import com.cyrovia.video.model.entity.BajieBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import b.app.rr.ApiUtils;

/**
 * One page of the iQIYI channel filter: the ids of the selected channel, area and type (looked up
 * by position in the filter JSON) go into the filter address, and the films of the answer's
 * "data" come back.
 */
public class FilterUrlBuilder {
    /** %s the channel id, %s the area id, %s the type id, %d the page. Not in the code, so empty. */
    public static String FILTER_URL = "";

    public String buildUrl(int channel, int area, int type, int page, String filterJson) throws JSONException {
        JSONObject filter = new JSONArray(filterJson).getJSONObject(channel);
        return String.format(FILTER_URL, filter.optString("id"),
                filter.getJSONArray("area").getJSONObject(area).optString("id"),
                filter.getJSONArray("type").getJSONObject(type).optString("id"), page);
    }

    public List<BajieBean> build(int channel, int area, int type, int page, String filterJson) throws IOException, JSONException {
        JSONArray data = new JSONObject(ApiUtils.get(buildUrl(channel, area, type, page, filterJson))).optJSONArray("data");
        if (data == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<List<BajieBean>>() {
        }.getType());
    }
}
