/*
 * Binds downloaded files to list rows, showing each file's formatted size, its last-modified time
 * and a Glide thumbnail loaded from the file itself. ownerTag decides how a row is labelled. When
 * it equals a value from Decryptor, the download button is hidden and the real file name is shown.
 * Otherwise the row shows a number derived from the name and keeps its button.
 */
package com.cyrovia.md5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import shared.app.core.Decryptor;
import app.util.FileHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DownVideoAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public String ownerTag;
    /**
     * One formatter, with a pattern from Decryptor, is reused for every row's modification time.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(
            Decryptor.decrypt(new byte[]{}, new byte[]{}));

    public DownVideoAdapter(int layoutResId, @Nullable List<File> data, String ownerTag) {
        super(layoutResId, data);
        this.ownerTag = ownerTag;
    }

    @Override
    public void convert(BaseViewHolder helper, File item) {
        ImageView img = helper.getView(R.id.img);
        View downBtn = helper.getView(R.id.downBtn);
        TextView nameTv = helper.getView(R.id.nameTv);
        // Registering the child click lets the adapter's item-child click listener receive taps on
        // downBtn.
        helper.addOnClickListener(R.id.downBtn)
                .setText(R.id.sizeTv, FileHelper.formatSize(item.length()))
                .setText(R.id.timeTv, dateFormat.format(new Date(item.lastModified())));

        // ownerTag is fixed per adapter, so while it is unchanged every row takes the same branch.
        if (Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(ownerTag)) {
            downBtn.setVisibility(View.GONE);
            nameTv.setText(item.getName());
        } else {
            // Other owners see the absolute hash code of the file name in place of the name, and
            // the download button stays in place.
            nameTv.setText(Math.abs(item.getName().hashCode()) + "");
        }

        Glide.with(mContext)
                .load(item)
                .placeholder(R.mipmap.default_img)
                .centerCrop()
                .into(img);
    }
}
