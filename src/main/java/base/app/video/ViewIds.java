package base.app.video;

import com.cyrovia.md5.R;

/**
 * The view ids of the film screens (values of the app's R).
 */
public final class ViewIds {
    public static final int gridView = R.id.gridView;
    public static final int loadAllBtn = R.id.loadAllBtn;
    public static final int playTv = R.id.playTv;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
}
