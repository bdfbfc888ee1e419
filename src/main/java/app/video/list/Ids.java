package app.video.list;

import com.cyrovia.md5.R;

/**
 * The view ids of the film screens (values of the app's R).
 */
public final class Ids {
    public static final int adFl = R.id.adFl;
    public static final int descTv = R.id.descTv;
    public static final int directorTv = R.id.directorTv;
    public static final int recyclerView = R.id.recyclerView;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
    public static final int tagTv = R.id.tagTv;
    public static final int thumb = R.id.thumb;
    public static final int titleTv = R.id.titleTv;
    public static final int typeTv = R.id.typeTv;
}
