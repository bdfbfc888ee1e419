package b.app.rr.ui;

import com.cyrovia.rr.app.RrAppDetailActivity;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Plays the found link of the chosen episode; an empty link (not found) plays nothing.
 */
public class PlayUrlObserver extends BaseObserver<Object> {
    private final RrAppDetailActivity activity;
    private final int position;

    public PlayUrlObserver(RrAppDetailActivity activity, BaseView view, int position) {
        super(view);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(Object url) {
        activity.play(activity.title, activity.keys.get(position), (String) url);
    }
}
