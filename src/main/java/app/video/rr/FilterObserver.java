package app.video.rr;

import com.cyrovia.rr.RRFilterFragment;
import com.cyrovia.video.model.entity.BajieBean;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows a page of the RR filter grid: page 1 replaces the films, later pages are appended; an
 * empty page ends loading more.
 */
public class FilterObserver extends BaseObserver<Object> {
    private final RRFilterFragment fragment;

    public FilterObserver(RRFilterFragment fragment, BaseView view) {
        super(view, false);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object value) {
        List<BajieBean> films = (List<BajieBean>) value;
        if (fragment.page == 1) {
            fragment.items.clear();
        }
        fragment.items.addAll(films);
        fragment.adapter.notifyDataSetChanged();
        if (films.isEmpty()) {
            fragment.adapter.loadMoreEnd();
        } else {
            fragment.adapter.loadMoreComplete();
        }
    }
}
