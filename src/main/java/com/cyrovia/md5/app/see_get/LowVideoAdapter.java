package com.cyrovia.md5.app.see_get;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import app.util.FileHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import strings.StringLookup;

public class LowVideoAdapter extends BaseQuickAdapter<File,BaseViewHolder> {
	public final SimpleDateFormat dateFormat;

	public String dirPath;

	public LowVideoAdapter( int layoutResId,List data,String dirPath ) {
		super( layoutResId,data );
		this.dirPath = dirPath;
		dateFormat = new SimpleDateFormat( StringLookup.lookup( "", "" ) );
	}

	@Override public void convert( BaseViewHolder baseViewHolder,File item ) {
		ImageView iconView = baseViewHolder.h(R.id.icon);
		baseViewHolder.h(R.id.video_info_layout);
		TextView nameView = baseViewHolder.h(R.id.video_title);
		baseViewHolder.c(R.id.video_info_layout)
				.n( R.id.video_size,FileHelper.formatFileSize( item.length()) )
				.n( R.id.video_date,dateFormat.format( new Date(item.lastModified()) ) );
		nameView.setText( Math.abs(item.getName().hashCode())+ "" );
		Glide.with( mContext ).load( item ).B0( 2131623940 ).c().into( iconView );
	}
}
