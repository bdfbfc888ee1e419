/*
 * Shows a grid of frame image files. Each row has a caption taken from the file name and a Glide
 * thumbnail, and any completion mask is hidden. The cache signature is tied to each file's
 * modification time, so a rewritten frame shows its new content.
 */
package com.cyrovia.md5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.signature.MediaStoreSignature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import java.io.File;
import java.util.List;

import strings.StringLookup;

public class FrameRepAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public FrameRepAdapter(List data) {
        super(R.layout._frame_replace_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, File file) {
        TextView mItemTitle = helper.getView(R.id._take_photo);
        ImageView icon = helper.getView(R.id.item_icon);
        TextView doneMask = helper.getView(R.id._done_mask);
        // The done mask is hidden on every bind, so a recycled row never carries it over.
        doneMask.setVisibility(View.GONE);
        String fileName = file.getName();
        // For names with the looked-up prefix, replaceAll treats the looked-up pattern as a
        // regular expression and removes every match, not only the leading one.
        if (fileName.startsWith(StringLookup.lookup("", "")))
            mItemTitle.setText(fileName.replaceAll(StringLookup.lookup("", ""), ""));
        else
            mItemTitle.setText(fileName);
        Glide.with(mContext)
                .load(file)
                .signature(new MediaStoreSignature(StringLookup.lookup("", ""), file.lastModified(), 0))
                .centerCrop()
                .into(icon);
    }
}
