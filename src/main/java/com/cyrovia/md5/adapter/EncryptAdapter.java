/*
 * Shows FileItem entries with a thumbnail, a display name, a size subtitle and an info line. The
 * name falls back to the on-disk file name when the item's own name is empty. The size is
 * formatted by FileHelper.formatFileSize only when the file exists; otherwise a looked-up fallback
 * string is shown.
 */
package com.cyrovia.md5.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import model.FileItem;
import strings.StringLookup;
import app.util.FileHelper;

import java.io.File;
import java.util.List;

public class EncryptAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {
    public EncryptAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, FileItem item) {
        ImageView mIcon = helper.getView(R.id.item_icon);
        TextView mSubTitle = helper.getView(R.id._item_subtitle);
        // The File is built from the item's path and serves three purposes: the existence check,
        // the size, and the Glide image source.
        File file = new File(item.getPath());
        String name = item.getName();
        if (TextUtils.isEmpty(name)) {
            name = file.getName();
        }
        if (file.exists()) {
            mSubTitle.setText(FileHelper.formatFileSize(file.length()));
        } else {
            mSubTitle.setText(StringLookup.lookup("", ""));
        }
        helper.setText(R.id._item_title, name)
                .setText(R.id._take_photo, item.getInfo());
        // Glide loads the file with the adapter's context and center-crops it into the icon.
        Glide.with(mContext).load(file).centerCrop().into(mIcon);
    }
}
