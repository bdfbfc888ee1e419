package libs.app.core.ui.video.hot;

import com.cyrovia.md5.app.video.ListEntity;
import com.cyrovia.md5.app.video.paihang.HotFilmActivity;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows the hot film list.
 */
public class ListObserver extends BaseObserver<List<ListEntity>> {
    public final HotFilmActivity activity;

    public ListObserver(HotFilmActivity activity, BaseView view) {
        super(view, false);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<ListEntity> list) {
        activity.adapter.setNewData(list);
    }
}
