/*
 * Binds ListEntity items to cells showing a cover with rounded corners, a corner tag and a title,
 * loading covers through Glide into views that are reused as the list scrolls.
 */
package com.cyrovia.rr.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import b.app.rr.Drawables;
import b.app.rr.Ids;
import b.app.rr.Layouts;
import app.common.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.app.video.ListEntity;

import java.util.List;

public class MoreFilmAdapter extends BaseQuickAdapter<ListEntity, BaseViewHolder> {
    public MoreFilmAdapter(List<ListEntity> data) {
        super(Layouts.rr_item_more_film, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ListEntity itemEntity) {
        //封面
        ImageView iv = helper.getView(Ids.thumb);
        String thumb = itemEntity.getThumb();
        // With an empty thumb no load is started and the image view shows the placeholder.
        if (!TextUtils.isEmpty(thumb)) {
            // The radius comes from 4 dp and is applied after CenterCrop, so the image fills the
            // view before its corners are rounded.
            int radius = DensityUtil.dpToPx(mContext, 4.0F);
            Glide.with(mContext)
                    .load(thumb)
                    .placeholder(Drawables.gray)
                    .transform(new CenterCrop(), new RoundedCorners(radius))
                    .into(iv);
        } else {
            // Clearing the request matters because the view is recycled: a load started for an
            // earlier item could otherwise still finish and replace the placeholder.
            Glide.with(mContext).clear(iv);
            iv.setImageResource(Drawables.gray);
        }
        //右角tag
        TextView tagTV = helper.getView(Ids.tagTv);
        if (!TextUtils.isEmpty(itemEntity.getTag())) {
            tagTV.setText(itemEntity.getTag());
        } else {
            // Reset explicitly so a recycled cell does not keep the previous item's tag.
            tagTV.setText("");
        }
        //标题
        TextView titleTV = helper.getView(Ids.titleTv);
        titleTV.setText(itemEntity.getTitle());


    }
}
