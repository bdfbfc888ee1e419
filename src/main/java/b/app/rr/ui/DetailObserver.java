package b.app.rr.ui;

import android.text.TextUtils;

import com.cyrovia.rr.app.RrAppDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows an RR drama's detail. A zero code carries "data": its text fields replace the ones the
 * list gave, and its "episodeList" ({episodeNo, sid}) becomes the episode names and play ids; a
 * drama of one episode gets a play button instead of the episode row.
 */
public class DetailObserver extends BaseObserver<JSONObject> {
    private final RrAppDetailActivity activity;

    public DetailObserver(RrAppDetailActivity activity, BaseView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (json.optString("code").matches("0+") && data != null) {
            activity.summary = pick(data, "summary", activity.summary);
            activity.actor = pick(data, "actor", activity.actor);
            activity.director = pick(data, "director", activity.director);
            activity.year = pick(data, "year", activity.year);
            activity.country = pick(data, "area", activity.country);
            activity.type = pick(data, "cat", activity.type);
            activity.score = pick(data, "score", activity.score);
            JSONArray episodes = data.optJSONArray("episodeList");
            for (int i = 0; episodes != null && i < episodes.length(); i++) {
                JSONObject episode = episodes.optJSONObject(i);
                activity.keys.add(episode.optString("episodeNo"));
                activity.playUrls.add(episode.optString("sid"));
            }
            activity.isSeries = activity.playUrls.size() == 1;
        }
        activity.showDetail();
    }

    private static String pick(JSONObject data, String key, String fallback) {
        String value = data.optString(key);
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
