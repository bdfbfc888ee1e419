package app.video.tjs;

import com.cyrovia.taojushe.TjsSearchFrag;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows the rows of one search request in the search list.
 */
public class SearchObserver extends BaseObserver<List> {
    private final TjsSearchFrag fragment;

    public SearchObserver(TjsSearchFrag fragment, BaseView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List list) {
        TjsSearchFrag.getResults(fragment).addAll(list);
        TjsSearchFrag.getAdapter(fragment).notifyDataSetChanged();
    }
}
