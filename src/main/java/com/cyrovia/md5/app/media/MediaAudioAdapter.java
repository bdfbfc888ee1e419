/*
 * Fills one item_media_audio row per MediaItem with its index, display name, formatted duration
 * and formatted file size. Unlike MediaAdapter, it loads no thumbnail and always shows the
 * duration, even when it is zero.
 */
package com.cyrovia.md5.app.media;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import media.model.MediaItem;

import app.media4.MediaUtils;

import java.util.List;

import app.util.FileHelper;

import utils.ShareUtils2;

public class MediaAudioAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    public MediaAudioAdapter(List<MediaItem> data) {
        super(R.layout.item_media_audio, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaItem item) {
        TextView tv_index = helper.getView(R.id.tv_index);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_size = helper.getView(R.id.tv_size);
        TextView tv_duration = helper.getView(R.id.tv_duration);

        tv_name.setText(ShareUtils2.displayName(item.getName()));
        // Appending an empty string turns the int index into text. Passing the int straight to
        // setText would be taken as a string resource id.
        tv_index.setText(item.getIndex() + "");
        tv_duration.setText(MediaUtils.formatDuration(item.getDuration()));
        tv_size.setText(FileHelper.formatSize(item.getSize()));

    }
}
