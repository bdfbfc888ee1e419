/*
 * Lists DocumentFile entries with the same row layout as the scanned-video list. Each row shows
 * the size, the last-modified date, a number from the name's hash in place of the name, and a
 * thumbnail loaded from the document URI.
 */
package com.cyrovia.md5.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import strings.StringLookup;
import app.util.FileHelper;

public class VideoAdapter extends BaseQuickAdapter<DocumentFile, BaseViewHolder> {

    // 定义日期格式化工具
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.lookup("", ""));
    /**
     * Holds the directory string passed at construction. Inside convert, the parameter of the same
     * name is the row's DocumentFile and hides this field.
     */
    public String directory;

    public VideoAdapter(int layoutResId, List data, String directory) {
        super(layoutResId, data);
        this.directory = directory;
    }

    @Override
    public void convert(BaseViewHolder helper, DocumentFile directory) {
        final ImageView ivPic = helper.getView(2131296783);
        helper.getView(2131296620);
        TextView tvVideoName = helper.getView(2131297048);
        helper.addOnClickListener(2131296620)
                .setText(2131297312, FileHelper.formatFileSize(directory.length()))
                .setText(2131297447, dateFormat.format(new Date(directory.lastModified())));
        // Math.abs keeps Integer.MIN_VALUE negative, so that one hash would show with a minus
        // sign.
        tvVideoName.setText(Math.abs(directory.getName().hashCode()) + "");
        Glide.with(mContext)
                .load(directory.getUri())
                .placeholder(2131623940)
                .centerCrop()
                .into(ivPic);
    }
}
