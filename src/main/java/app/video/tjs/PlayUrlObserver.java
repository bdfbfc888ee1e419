package app.video.tjs;

import android.text.TextUtils;

import com.cyrovia.taojushe.TjsDetailActivity;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Offers the found play link of the chosen episode; an empty link (not found) offers nothing.
 */
public class PlayUrlObserver extends BaseObserver<Object> {
    private final TjsDetailActivity activity;
    private final int position;

    public PlayUrlObserver(TjsDetailActivity activity, BaseView view, int position) {
        super(view);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(Object url) {
        if (!TextUtils.isEmpty((String) url)) {
            activity.play(TjsDetailActivity.getVideoTitle(activity), TjsDetailActivity.getEpisodeIds(activity).get(position), (String) url);
        }
    }
}
