/*
 * Binds thumbnail image files to grid cells, loading each file into its ImageView through Glide.
 */
package com.cyrovia.md5.app.videoeditor.cut;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import java.io.File;
import java.util.List;

import com.bumptech.glide.signature.ObjectKey;

/**
 * VideoTrimmerAdapter is an adapter class for showing the
 * frames of the selected video
 */

public class VideoTrimmerAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public VideoTrimmerAdapter(List data) {
        super(R.layout.app_videoeditor_cut_item_video_thump, data);
    }

    public void clearItems() {
        // Empties the adapter's own data list in place and redraws, so the grid goes blank before
        // a new set of frames is added.
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, File file) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_thumb);

         // Thumbnails are rewritten under the same file names on each extraction. Keying Glide on
         // the file's last-modified time makes it load a rewritten file anew instead of reusing an
         // image cached for that path.
         Glide
                .with(mContext)
                 .load(file)
                .signature(
                        new ObjectKey(file.lastModified()))
                .into(imageView);
 }
}
