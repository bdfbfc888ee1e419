package app.video.tjs;

import com.cyrovia.taojushe.TjsDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows a TJS video's detail for the current source. The answer's "data.sources" lists the
 * sources ({source_id, name, checked, videos: [{chapter_id, title}]}); the checked one (or the
 * first) gives the episode names and chapter ids, and one episode gets a play button instead of
 * the episode row.
 */
public class DetailObserver extends BaseObserver<Object> {
    private final TjsDetailActivity activity;

    public DetailObserver(TjsDetailActivity activity, BaseView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object value) {
        JSONObject data = ((JSONObject) value).optJSONObject("data");
        JSONArray sources = data == null ? null : data.optJSONArray("sources");
        TjsDetailActivity.getKeys(activity).clear();
        TjsDetailActivity.getEpisodeIds(activity).clear();
        if (sources != null && sources.length() > 0) {
            TjsDetailActivity.setSourceArray(activity, sources);
            TjsDetailActivity.syncSelectedSourceOf(activity);
            JSONObject source = sources.optJSONObject(0);
            for (int i = 0; i < sources.length(); i++) {
                if (sources.optJSONObject(i).optInt("checked") != 0) {
                    source = sources.optJSONObject(i);
                    break;
                }
            }
            activity.sourceId = source.optString("source_id");
            JSONArray videos = source.optJSONArray("videos");
            for (int i = 0; videos != null && i < videos.length(); i++) {
                JSONObject video = videos.optJSONObject(i);
                TjsDetailActivity.getKeys(activity).add(video.optString("title"));
                TjsDetailActivity.getEpisodeIds(activity).add(video.optString("chapter_id"));
            }
        }
        TjsDetailActivity.setHasPlayable(activity, TjsDetailActivity.getEpisodeIds(activity).size() == 1);
        activity.bindViews();
    }
}
