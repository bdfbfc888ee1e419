package com.cyrovia.video;

import com.cyrovia.md5.R;

/**
 * The view ids the list adapters of this package bind (values of the app's R).
 */
public final class R$id {
    public static final int tv_title = R.id.titleTv;
    public static final int tv_type = R.id.typeTv;
    public static final int tv_director = R.id.directorTv;
    public static final int tv_desc = R.id.descTv;
    public static final int tv_star = R.id.starTv;
    public static final int tv_filter = R.id.text;
    public static final int iv_cover = R.id.thumb;
    public static final int iv_thumb = R.id.thumb;
}
