/*
 * Binds each File to a row showing its size, its last-modified date, a number derived from its
 * name, and a Glide thumbnail loaded from the file itself, and registers the info area as a child
 * click target.
 */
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
		// The date pattern is looked up once and reused for every row.
		dateFormat = new SimpleDateFormat( StringLookup.lookup( "", "" ) );
	}

	@Override public void convert( BaseViewHolder baseViewHolder,File item ) {
		ImageView iconView = baseViewHolder.getView(R.id.icon);
		baseViewHolder.getView(R.id.video_info_layout);
		TextView nameView = baseViewHolder.getView(R.id.video_title);
		// Registering video_info_layout makes taps on it reach the owning fragment's child-click
		// listener.
		baseViewHolder.addOnClickListener(R.id.video_info_layout)
				.setText( R.id.video_size,FileHelper.formatFileSize( item.length()) )
				.setText( R.id.video_date,dateFormat.format( new Date(item.lastModified()) ) );
		// The title is the absolute value of the name's hashCode as text, not the name; for a
		// hashCode of Integer.MIN_VALUE, Math.abs leaves it negative.
		nameView.setText( Math.abs(item.getName().hashCode())+ "" );
		Glide.with( mContext ).load( item ).placeholder( 2131623940 ).centerCrop().into( iconView );
	}
}
