package lib.video.app.observer;

import com.cyrovia.video.fragment.QyFilterFragment;
import com.cyrovia.video.model.entity.BajieBean;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows a page of the channel filter grid: page 1 replaces the films, later pages are appended;
 * an empty page ends loading more.
 */
public class FilterObserver extends BaseObserver<Object> {
    private final QyFilterFragment fragment;

    public FilterObserver(QyFilterFragment fragment, BaseView view) {
        super(view, false);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object value) {
        List<BajieBean> films = (List<BajieBean>) value;
        if (QyFilterFragment.getPage(fragment) == 1) {
            QyFilterFragment.getItems(fragment).clear();
        }
        QyFilterFragment.getItems(fragment).addAll(films);
        QyFilterFragment.getAdapter(fragment).notifyDataSetChanged();
        if (films.isEmpty()) {
            QyFilterFragment.getAdapter(fragment).loadMoreEnd();
        } else {
            QyFilterFragment.getAdapter(fragment).loadMoreComplete();
        }
    }
}
