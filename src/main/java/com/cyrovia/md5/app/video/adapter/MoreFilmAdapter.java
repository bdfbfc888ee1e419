/*
 * Binds each ListEntity to an item_more_film cell. The thumbnail is loaded with Glide,
 * center-cropped and given 4 dp rounded corners, then the tag and title texts are filled in.
 */
package com.cyrovia.md5.app.video.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.app.video.ListEntity;
import com.cyrovia.md5.R;

import java.util.List;

public class MoreFilmAdapter extends BaseQuickAdapter<ListEntity, BaseViewHolder> {
    public MoreFilmAdapter(List<ListEntity> data) {
        super(R.layout.item_more_film, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ListEntity item) {
        ImageView thumbIv = helper.getView(R.id.thumb);
        String thumbUrl = item.getThumb();
        if (!TextUtils.isEmpty(thumbUrl)) {
            int dp4 = DensityUtil.dp2px(mContext, 4);
            // Transforms run in array order, so the corners are rounded on the already cropped
            // bitmap; the gray drawable shows while the image loads.
            Glide.with(mContext)
                    .load(thumbUrl)
                    .placeholder(R.drawable.gray)
                    .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(dp4)})
                    .into(thumbIv)
            ;
        }

        TextView tagTv = helper.getView(R.id.tagTv);
        // An empty tag is cleared explicitly so a recycled cell does not keep the previous item's
        // tag text.
        if (!TextUtils.isEmpty(item.getTag())) {
            tagTv.setText(item.getTag());
        } else {
            tagTv.setText("");
        }
        TextView titleTv = helper.getView(R.id.titleTv);
        titleTv.setText(item.getTitle());
    }
}
