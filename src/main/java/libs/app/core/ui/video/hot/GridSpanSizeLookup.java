package libs.app.core.ui.video.hot;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cyrovia.md5.app.video.paihang.HotFilmActivity;

/**
 * Films take one column; an ad row (item type 1) takes the whole width.
 */
public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final HotFilmActivity activity;
    public final GridLayoutManager manager;

    public GridSpanSizeLookup(HotFilmActivity activity, GridLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.adapter.getItemViewType(position) == 1 ? manager.getSpanCount() : 1;
    }
}
