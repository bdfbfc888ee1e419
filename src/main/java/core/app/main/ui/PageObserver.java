package core.app.main.ui;

import com.cyrovia.md5.app.video.ListEntity;
import com.cyrovia.md5.fragment.SearchFrag2;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows the results of one search page.
 */
public class PageObserver extends BaseObserver<List<ListEntity>> {
    public final SearchFrag2 fragment;

    public PageObserver(SearchFrag2 fragment, BaseView view) {
        super(view, false);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<ListEntity> list) {
        SearchFrag2.accessAdapter(fragment).setNewData(list);
    }
}
