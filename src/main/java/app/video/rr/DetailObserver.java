package app.video.rr;

import android.text.TextUtils;

import com.cyrovia.rr.RRDetailActivity;

import org.json.JSONObject;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows a Bajie film's detail: the year and summary of the detail answer's "data" (when it has
 * them) join what the list entry gave, then the header and episodes are filled.
 */
public class DetailObserver extends BaseObserver<Object> {
    private final RRDetailActivity activity;

    public DetailObserver(RRDetailActivity activity, BaseView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object value) {
        JSONObject json = (JSONObject) value;
        JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
        if (!TextUtils.isEmpty(data.optString("vod_year"))) {
            activity.year = data.optString("vod_year");
        }
        if (!TextUtils.isEmpty(data.optString("vod_content"))) {
            activity.summary = data.optString("vod_content");
        }
        activity.updateViews();
    }
}
