/*
 * Binds each MediaItem to one item_media row for a BaseQuickAdapter list. The display name goes
 * into a text view, Glide loads the item's path as a center-cropped thumbnail, and a duration
 * label is shown only when the item reports a positive duration.
 */
package com.cyrovia.md5.app.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import media.model.MediaItem;

import app.media4.MediaUtils;

import java.util.List;

import utils.ShareUtils2;

public class MediaAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    public MediaAdapter(List<MediaItem> data) {
        super(R.layout.item_media, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaItem item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        ImageView iv = helper.getView(R.id.iv);
        TextView tv_duration = helper.getView(R.id.tv_video_duration);


        tv_name.setText(ShareUtils2.displayName(item.getName()));
        Glide.with(mContext).load(item.getPath()).centerCrop().into(iv);
        // A duration of zero or less hides the label with GONE so it takes no space. The else
        // branch is needed because a recycled row can still show the previous item's duration and
        // visibility.
        if (item.getDuration() > 0) {
            tv_duration.setVisibility(View.VISIBLE);
            tv_duration.setText(MediaUtils.formatDuration(item.getDuration()));
        } else {
            tv_duration.setVisibility(View.GONE);
        }
    }


}
