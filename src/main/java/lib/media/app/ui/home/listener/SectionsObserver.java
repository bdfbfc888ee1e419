package lib.media.app.ui.home.listener;

import com.cyrovia.md5.app.video.entity.FilmSection;
import com.cyrovia.md5.app.video.frag.FilmFragment;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows the loaded film sections in the film grid and stops the refresh spinner.
 */
public class SectionsObserver extends BaseObserver<Object> {
    public final FilmFragment fragment;

    public SectionsObserver(FilmFragment fragment, BaseView view, boolean showDialog) {
        super(view, showDialog);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object value) {
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.sections.clear();
        fragment.sections.addAll((List<FilmSection>) value);
        fragment.filmAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String code, String msg, boolean isNetWorkError) {
        fragment.swipeRefreshLayout.setRefreshing(false);
        super.onFailure(code, msg, isNetWorkError);
    }
}
