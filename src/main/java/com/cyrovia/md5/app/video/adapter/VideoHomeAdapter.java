/*
 * Binds each video entry to a grid cell: it loads the entry's picture into the thumbnail with
 * Glide, fills the tag and title texts, and, when the adapter has no item listeners, attaches its
 * own click and long-click listeners to the thumbnail. A click opens QyDetailAdActivity with the
 * adFlag field and the entry as extras. A long click shows an AlertDialog only while dialogEnabled
 * is true. Both flags are public fields read when a listener fires, so changing them later affects
 * listeners that are already attached.
 */
package com.cyrovia.md5.app.video.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.app.video.QyDetailAdActivity;
import com.cyrovia.md5.R;
import com.cyrovia.video.model.entity.BajieBean;

import java.util.List;

import app.common.DensityUtil;
import shared.app.core.Decryptor;

public class VideoHomeAdapter extends BaseQuickAdapter<BajieBean, BaseViewHolder> {
    /**
     * Sent to the detail screen as an extra on every thumbnail click; its value is read when the
     * click happens, not when the cell is bound.
     */
    public boolean adFlag;
    /**
     * Controls the long-press dialog; when false, a long press is still consumed but nothing is
     * shown.
     */
    public boolean dialogEnabled;

    public VideoHomeAdapter(int layoutResId, List<BajieBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BajieBean item) {
        ImageView ivThumb = helper.getView(R.id.thumb);
        // Without a picture URL the gray drawable is loaded into the view instead, so a recycled
        // cell does not keep the previous entry's image.
        if (!TextUtils.isEmpty(item.getVod_pic())) {
            DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
            builder.setCrossFadeEnabled(true);
            DrawableCrossFadeFactory factory = builder.build();
            int roundingRadius = DensityUtil.dp2px(mContext, 4);
            Glide.with(mContext)
                    .load(item.getVod_pic())
                    .apply(new RequestOptions().placeholder(R.drawable.gray)
                            .error(R.drawable.gray))
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .transform(new Transformation[]{
                            new CenterCrop(), new RoundedCorners(roundingRadius)})
                    .into(ivThumb);
        } else {
            Glide.with(mContext).load(R.drawable.gray).error(R.drawable.gray).into(ivThumb);
        }
        //标签
        TextView tag = helper.getView(R.id.tagTv);
        if (!TextUtils.isEmpty(item.getVod_continu())) {
            tag.setText(item.getVod_continu());
        } else {
            tag.setText("");
        }
        //标题
        TextView tvTitle = helper.getView(R.id.titleTv);
        tvTitle.setText(item.getVod_name());

        // These listeners are installed only when no adapter-level listener exists, so one set by
        // the owner takes precedence; cells bound before such a listener is set keep these until
        // they are rebound.
        if (getOnItemClickListener() == null) {
            ivThumb.setOnClickListener(new EntityClickListener(item));
        }

        if (getOnItemLongClickListener() == null) {
            ivThumb.setOnLongClickListener(new EntityLongClickListener(item));
        }
    }

    /**
     * Holds the entry bound to the cell. Returning true in every case consumes the long press, so
     * releasing the finger does not also trigger the click listener.
     */
    private class EntityLongClickListener implements View.OnLongClickListener {

        public BajieBean entity;

        public EntityLongClickListener(BajieBean entity) {
            this.entity = entity;
        }

        @Override
        public boolean onLongClick(View v) {
            if (dialogEnabled) {
                new AlertDialog.Builder(mContext)
                        .setTitle(Decryptor.decrypt(new byte[]{},
                                new byte[]{}))
                        .setMessage(Decryptor.decrypt(new byte[]{},
                                new byte[]{}))
                        .setPositiveButton(Decryptor.decrypt(new byte[]{},
                                new byte[]{}),
                                (DialogInterface dialogInterface, int i) -> {

                                })
                        .setNegativeButton(Decryptor.decrypt(new byte[]{},
                                new byte[]{}),
                                null)
                        .show();
            }
            return true;
        }
    }

    /**
     * Holds the entry the cell was bound with, so each thumbnail opens its own entry until the
     * cell is rebound.
     */
    public class EntityClickListener implements View.OnClickListener {

        public BajieBean entity;

        public EntityClickListener(BajieBean entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(mContext, QyDetailAdActivity.class);
            // The entry is passed through putExtra, which compiles only because BajieBean is
            // Parcelable or Serializable.
            intent.putExtra(Decryptor.decrypt(new byte[]{},
                    new byte[]{}),
                    adFlag);

            intent.putExtra(Decryptor.decrypt(new byte[]{},
                    new byte[]{}),
                    entity);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
