/*
 * Binds each list item info entry to a row that shows its title and, when there is one, a
 * thumbnail loaded with Glide.
 */
package com.cyrovia.httpreq.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.LayoutIds;
import common.ViewIds;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.httpreq.entity.ListItemInfo;

import java.util.List;

import common.DrawableIds;

public class ListInfoAdapter extends BaseQuickAdapter<ListItemInfo, BaseViewHolder> {

    public ListInfoAdapter(List data) {
        super(LayoutIds.item_list_info, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final ListItemInfo item) {
        final TextView titleText = helper.getView(ViewIds.sub_title);
        ImageView thumb = helper.getView(ViewIds.thumb_img);

        // Concatenating with an empty string turns a null title into the text null instead of
        // passing null.
        helper.setText(ViewIds.title, "" + item.getTitle());
        // The subtitle view is always hidden in these rows.
        titleText.setVisibility(View.GONE);

        final String img = item.getThumb();
        // Visibility is set in both branches because row views are recycled and may still show an
        // earlier item's image.
        if (!TextUtils.isEmpty(img)) {
            Glide.with(mContext).load(img).placeholder(DrawableIds.placeholder).into(thumb);
            thumb.setVisibility(View.VISIBLE);
        } else {
            thumb.setVisibility(View.GONE);
        }
    }
}
