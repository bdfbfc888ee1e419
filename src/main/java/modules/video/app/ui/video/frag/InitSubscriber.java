package modules.video.app.ui.video.frag;

import com.cyrovia.md5.app.video.frag.QySeriesFragment;
import com.cyrovia.video.model.entity.BajieBean;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Fills the channel grid with the first page: the cached list first, then the loaded one.
 */
public class InitSubscriber extends BaseObserver<List<BajieBean>> {
    public final QySeriesFragment fragment;

    public InitSubscriber(QySeriesFragment fragment, BaseView view) {
        super(view, false);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<BajieBean> beans) {
        fragment.beans.clear();
        fragment.beans.addAll(beans);
        fragment.adapter.notifyDataSetChanged();
    }
}
