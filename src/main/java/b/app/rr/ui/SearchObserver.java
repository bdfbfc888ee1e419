package b.app.rr.ui;

import com.cyrovia.rr.app.RRAppFragment;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows the rows of one search request in the search grid.
 */
public class SearchObserver extends BaseObserver<List> {
    private final RRAppFragment fragment;

    public SearchObserver(RRAppFragment fragment, BaseView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List list) {
        fragment.items.addAll(list);
        fragment.adapter.notifyDataSetChanged();
    }
}
