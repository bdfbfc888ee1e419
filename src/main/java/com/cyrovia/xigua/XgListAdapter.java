/*
 * Binds each album JSON object from the film list to a grid cell: the first cover URL into the
 * image, a formatted score or the subtitle into the tag, and the title into the title view.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class XgListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public XgListAdapter(List<JSONObject> data) {
        super(Layouts.xg_item_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, JSONObject item) {
        ImageView thumb = (ImageView) helper.getView(Ids.thumb);
        JSONArray coverList = item.optJSONArray("coverList");
        // A missing or empty coverList gives an empty URL, and the gray resource is then loaded
        // directly in place of a network image.
        JSONObject cover = coverList != null ? coverList.optJSONObject(0) : null;
        String thumbUrl = cover != null ? cover.optString("url") : "";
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
        // A missing ratingScore key defaults to "70", which displays as "7.0分". The subtitle
        // branch is reached only when the key is present but empty.
        String score = item.optString("ratingScore", "70");
        String subTitle = item.optString("subTitle");
        if (!TextUtils.isEmpty(score)) {
            // Inserts a point after the first character: "85" becomes "8.5分".
            String first =score.substring(0,1);
            String finalScore = score.replaceFirst(first, first+".");
            tagTv.setText(finalScore+"分");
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
