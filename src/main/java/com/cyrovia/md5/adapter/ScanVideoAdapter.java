package com.cyrovia.md5.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.model.dao.entity.MySection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import strings.StringLookup;
import app.util.FileHelper;

public class ScanVideoAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    // 定义日期格式化工具
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.lookup("", ""));

    public ScanVideoAdapter(List data) {
        super(2131493188, 2131493175, data);
    }
    
    @Override
    public void convert(BaseViewHolder holder, MySection item) {
        File video = item.t;
        final ImageView ivPic = holder.getView(2131296783);
        TextView tvVideoName = holder.getView(2131297048);
        holder.addOnClickListener(2131296620)
                .setText(2131297312, FileHelper.formatFileSize(video.length()))
                .setText(2131297447, dateFormat.format(new Date(video.lastModified())));
        tvVideoName.setText(Math.abs(video.getName().hashCode()) + "");
        Glide.with(mContext).load(video)
                .placeholder(2131623940)
                .centerCrop()
                .into(ivPic);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(2131297546, item.header);
    }
}
