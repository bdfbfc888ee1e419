package b.app.rr;

import com.cyrovia.md5.R;

/**
 * The view ids of the film screens (values of the app's R).
 */
public final class Ids {
    public static final int blurLayout = R.id.blurLayout;
    public static final int collapsing_toolbar = R.id.collapsing_toolbar;
    public static final int countryTv = R.id.countryTv;
    public static final int daoyanTv = R.id.daoyanTv;
    public static final int gridView = R.id.gridView;
    public static final int moreTv = R.id.moreTv;
    public static final int playTv = R.id.playTv;
    public static final int recyclerView = R.id.recyclerView;
    public static final int scoreTv = R.id.scoreTv;
    public static final int statusTv = R.id.statusTv;
    public static final int summeryTv = R.id.summeryTv;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
    public static final int tagTv = R.id.tagTv;
    public static final int thumb = R.id.thumb;
    public static final int timeTv = R.id.timeTv;
    public static final int titleTv = R.id.titleTv;
    public static final int toolbar = R.id.toolbar;
    public static final int typeNameTv = R.id.typeNameTv;
    public static final int typeTv = R.id.typeTv;
    public static final int zhuyanTv = R.id.zhuyanTv;
}
