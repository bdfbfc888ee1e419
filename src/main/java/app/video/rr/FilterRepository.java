package app.video.rr;

import com.cyrovia.rr.RRFilterFragment;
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
 * One page of the RR filter grid: the selected type, region and genre keys go into the filter
 * address and the films of the answer's "data" come back.
 */
public class FilterRepository {
    /** %s the type key, %s the region key, %s the genre key, %d the page. Not in the code, so empty. */
    public static String FILTER_URL = "";
    private static final FilterRepository INSTANCE = new FilterRepository();

    public static FilterRepository getInstance() {
        return INSTANCE;
    }

    public List<BajieBean> filter(int typeIndex, int regionIndex, int genreIndex, int page) throws IOException, JSONException {
        String url = String.format(FILTER_URL, RRFilterFragment.typeKeys[typeIndex],
                RRFilterFragment.regionKeys[regionIndex], RRFilterFragment.genreKeys[genreIndex], page);
        JSONArray data = new JSONObject(ApiUtils.get(url)).optJSONArray("data");
        if (data == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<List<BajieBean>>() {
        }.getType());
    }
}
