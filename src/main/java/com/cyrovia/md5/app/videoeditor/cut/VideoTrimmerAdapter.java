package com.cyrovia.md5.app.videoeditor.cut;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import java.io.File;
import java.util.List;

import n0.e_2;

/**
 * VideoTrimmerAdapter is an adapter class for showing the
 * frames of the selected video
 */

public class VideoTrimmerAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public VideoTrimmerAdapter(List data) {
        super(R.layout.app_videoeditor_cut_item_video_thump, data);
    }

    public void clearItems() {
        A().clear();
        notifyDataSetChanged();
    }

    @Override
    public void u(BaseViewHolder baseViewHolder, File file) {
        ImageView imageView = baseViewHolder.h(R.id.iv_thumb);

         Glide
                .t(w)
                 .t(file)
                .J0(
                        new e_2(file.lastModified()))
                .g1(imageView);
 }
}
