package lib.video.app.observer;

import com.cyrovia.video.fragment.QiYiSearchFrag;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows the albums of one search request in the search list.
 */
public class SearchObserver extends BaseObserver<List> {
    private final QiYiSearchFrag fragment;

    public SearchObserver(QiYiSearchFrag fragment, BaseView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List list) {
        QiYiSearchFrag.getResults(fragment).addAll(list);
        QiYiSearchFrag.getAdapter(fragment).notifyDataSetChanged();
    }
}
