/*
 * Lists File entries for merging. The count view is hidden on every row. The name is shown after
 * stripping a looked-up substring and, for names with a looked-up prefix, stripping pattern
 * matches. The thumbnail comes from Glide with a signature built from the file's last-modified
 * time.
 */
package com.cyrovia.md5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

import strings.StringLookup;
import com.bumptech.glide.signature.MediaStoreSignature;

public class TsToMergeAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public TsToMergeAdapter(List<File> data) {
        super(2131493153, data);
    }

    @Override
    public void convert(BaseViewHolder holder, File video) {
        TextView tvVideoName = holder.getView(2131297447);
        ImageView ivVideoPic = holder.getView(2131296783);
        TextView tv_count = holder.getView(2131297384);
        tv_count.setVisibility(View.GONE);
        // replace removes the substring literally, while the replaceAll below treats its argument
        // as a regular expression.
        String videoName = video.getName().replace(StringLookup.lookup("", ""), "");
        if (videoName.startsWith(StringLookup.lookup("", ""))) {
            videoName = videoName.replaceAll(StringLookup.lookup("", ""), "");
        }
        tvVideoName.setText(videoName);
        Glide.with(mContext)
                .load(video)
                .signature(new MediaStoreSignature(StringLookup.lookup("", ""), video.lastModified(),0))
                .centerCrop()
                .into(ivVideoPic);

    }
}
