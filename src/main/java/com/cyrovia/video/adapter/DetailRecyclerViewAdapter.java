/*
 * Binds DetailSerieEntity rows into one fixed item layout, in a mode chosen at construction. In
 * thumbnail mode, an image is shown for items that have one. Otherwise the title at
 * selectedPosition is marked selected. The owner moves the highlight with setSelectedPosition, and
 * the list must be rebound so that convert runs again.
 */
package com.cyrovia.video.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.video.R$id;
import com.cyrovia.video.model.entity.DetailSerieEntity;

import java.util.List;

import b.app.rr.Layouts;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class DetailRecyclerViewAdapter extends BaseQuickAdapter<DetailSerieEntity, BaseViewHolder> {

    /**
     * Public and mutable; a change affects only rows bound afterwards.
     */
    public boolean showThumb;

    /**
     * Adapter position of the highlighted row, the first row by default; it is read only when
     * showThumb is false.
     */
    public int selectedPosition = 0;

    public DetailRecyclerViewAdapter(List<DetailSerieEntity> data, boolean showThumb) {
        super(Layouts.item_detail_recycler_view, data);
        this.showThumb = showThumb;
    }

    /**
     * Stores the index only and does not notify the adapter, so the old and new rows keep their
     * look until they are rebound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void convert(BaseViewHolder helper, DetailSerieEntity item) {
        helper.setText(R$id.tv_title, item.getTitle());
        ImageView thumb = helper.getView(R$id.iv_thumb);
        TextView tag = helper.getView(R$id.tv_desc);
        TextView title = helper.getView(R$id.tv_title);
        String image = item.getThumb();
        // The thumbnail needs both a URL and showThumb. Otherwise it is set to GONE, which takes
        // no space and drops a reused row's old image. RoundedCorners gets 5 raw pixels here, not
        // a dp value.
        if (!TextUtils.isEmpty(image) && showThumb) {
            thumb.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(image)
                    .transform(new CenterCrop(), new RoundedCorners(5))
                    .into(thumb);
        } else {
            thumb.setVisibility(View.GONE);
        }

        // Skipped when the layout has no view with this id; the concatenation turns the tag into
        // text whatever its type.
        if (tag != null) {
            tag.setText("" + item.getTag());
        }

        if (!showThumb) {

            // Both branches set the flag, so a reused title does not keep another row's selection.
            if (helper.getAdapterPosition() == selectedPosition) {
                title.setSelected(true);
            } else {
                title.setSelected(false);
            }
        }

    }


}
