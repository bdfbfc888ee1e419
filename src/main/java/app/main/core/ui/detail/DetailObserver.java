package app.main.core.ui.detail;

import com.cyrovia.md5.app.video.DetailActivity;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows the film's details once the detail page has been read into the screen.
 */
public class DetailObserver extends BaseObserver<Object> {
    private final DetailActivity activity;

    public DetailObserver(DetailActivity activity, BaseView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object ignored) {
        activity.showDetail();
    }
}
