/*
 * Binds each search-result JSON object to a grid cell: the cover from video_cover_info into the
 * image, the rating or subtitle into the tag, and the title into the title view.
 */
package com.cyrovia.xigua;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import base.app.xigua.Ids;
import base.app.xigua.Layouts;
import base.app.xigua.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

public class XgSearchAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public XgSearchAdapter(List<JSONObject> data) {
        super(Layouts.xg_item_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, JSONObject item) {
        ImageView thumb = (ImageView) helper.getView(Ids.thumb);
        // A missing video_cover_info gives an empty URL, and the gray resource is then loaded
        // directly.
        String thumbUrl = item.optJSONObject("video_cover_info") != null ? item.optJSONObject("video_cover_info").optString("url") : "";
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(mContext)
                      .load(thumbUrl)
                      .placeholder(ScreenUtils.gray)
                      .error(ScreenUtils.gray)
                      .into(thumb);
        } else {
            Glide.with(mContext)
                      .load(Integer.valueOf(ScreenUtils.gray))
                      .error(ScreenUtils.gray)
                      .into(thumb);
        }


        TextView tagTv = helper.getView(Ids.tagTv);
        // A present rating is shown unchanged; a missing key shows the default "7.0分". The
        // subtitle is used only when rating is present but empty.
        String score = item.optString("rating", "7.0分");
        String subTitle = item.optString("subTitle");
        if (!TextUtils.isEmpty(score)) {
            tagTv.setText(score+"");
        } else if (!TextUtils.isEmpty(subTitle)) {
            tagTv.setText(subTitle);
        } else {
            tagTv.setText("");
        }

        String title = item.optString("title");
        TextView titleTv = helper.getView(Ids.titleTv);
        titleTv.setText(title);

    }
}
