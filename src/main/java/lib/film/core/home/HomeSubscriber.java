package lib.film.core.home;

import com.cyrovia.md5.app.video.entity.FilmSection;
import com.cyrovia.rr.app.RrHomeFragment;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows a loaded page of RR home sections: page 1 replaces the list, later pages are appended;
 * the last page ends loading more.
 */
public class HomeSubscriber extends BaseObserver<Object> {
    public final RrHomeFragment fragment;

    public HomeSubscriber(RrHomeFragment fragment, BaseView view, boolean showDialog) {
        super(view, showDialog);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object value) {
        fragment.swipeRefreshLayout.setRefreshing(false);
        if (fragment.page == 1) {
            fragment.sections.clear();
        }
        fragment.sections.addAll((List<FilmSection>) value);
        fragment.adapter.notifyDataSetChanged();
        if (fragment.hasEnded) {
            fragment.adapter.loadMoreEnd();
        } else {
            fragment.adapter.loadMoreComplete();
        }
    }

    @Override
    public void onFailure(String code, String msg, boolean isNetWorkError) {
        fragment.swipeRefreshLayout.setRefreshing(false);
        super.onFailure(code, msg, isNetWorkError);
    }
}
