package modules.video.app.ui.video.frag;

import com.cyrovia.md5.app.video.frag.QySeriesFragment;
import com.cyrovia.video.model.entity.BajieBean;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Appends the next page to the channel grid; an empty page ends loading more.
 */
public class MoreSubscriber extends BaseObserver<List<BajieBean>> {
    public final QySeriesFragment fragment;

    public MoreSubscriber(QySeriesFragment fragment, BaseView view) {
        super(view, false);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<BajieBean> beans) {
        if (beans.isEmpty()) {
            fragment.adapter.loadMoreEnd();
        } else {
            fragment.adapter.addData(beans);
            fragment.adapter.loadMoreComplete();
        }
    }

    @Override
    public void onFailure(String code, String msg, boolean isNetWorkError) {
        fragment.page--;
        fragment.adapter.loadMoreComplete();
        super.onFailure(code, msg, isNetWorkError);
    }
}
