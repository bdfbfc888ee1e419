package com.media.app.ui.list.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.video.adapter.FilmAdapter;
import com.cyrovia.rr.app.RrHomeAdapter;

import java.util.List;

import org.json.JSONObject;

/** The horizontal row of covers inside a home section; a tap goes to the section adapter's listener. */
public class InnerGridAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public InnerGridAdapter(FilmAdapter outer, int layoutResId, List<JSONObject> data) {
        super(layoutResId, data);
        setOnItemClickListener((adapter, view, position) -> {
            FilmAdapter.FilmSelectListener listener = FilmAdapter.getListener(outer);
            if (listener != null) {
                listener.onSelected(getItem(position), "", "", "");
            }
        });
    }

    public InnerGridAdapter(RrHomeAdapter outer, int layoutResId, List<JSONObject> data) {
        super(layoutResId, data);
        setOnItemClickListener((adapter, view, position) -> {
            if (outer.sectionListener != null) {
                outer.sectionListener.onPlay(getItem(position), "", "");
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.titleTv, item.optString("title"));
        ImageView thumb = helper.getView(R.id.thumb);
        Glide.with(mContext).load(item.optString("coverUrl")).into(thumb);
    }
}
