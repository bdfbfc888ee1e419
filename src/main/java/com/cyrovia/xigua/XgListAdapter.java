package com.cyrovia.xigua;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import b.c.a.b_2;
import base.app.xigua.Ids;
import base.app.xigua.Layouts;
import base.app.xigua.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * Binds album list items using coverList, ratingScore, subTitle and title.
 */
public class XgListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public XgListAdapter(List<JSONObject> data) {
        super(Layouts.xg_item_list, data);
    }

    @Override
    public void a(BaseViewHolder helper, JSONObject item) {
        ImageView thumb = (ImageView) helper.sa(Ids.thumb);
        String thumbUrl = item.optJSONArray("coverList").optJSONObject(0).optString("url");
        if (!TextUtils.isEmpty(thumbUrl)) {
            b_2.with(mContext)
                      .load(thumbUrl)
                      .Oa(ScreenUtils.gray)
                      .error(ScreenUtils.gray)
                      .c(thumb);
        } else {
            b_2.with(mContext)
                      .b(Integer.valueOf(ScreenUtils.gray))
                      .error(ScreenUtils.gray)
                      .c(thumb);
        }


        TextView tagTv = helper.sa(Ids.tagTv);
        // A missing ratingScore defaults to "70". A point goes after the first character and the
        // suffix is added, so "85" shows as "8.5" plus the suffix. subTitle is used only when
        // ratingScore is present but empty.
        String score = item.optString("ratingScore", "70");
        String subTitle = item.optString("subTitle");
        if (!TextUtils.isEmpty(score)) {
            String first =score.substring(0,1);
            String finalScore = score.replaceFirst(first, first+".");
            tagTv.setText(finalScore+"分");
        } else if (!TextUtils.isEmpty(subTitle)) {
            tagTv.setText(subTitle);
        } else {
            tagTv.setText("");
        }

        String title = item.optString("title");
        TextView titleTv = helper.sa(Ids.titleTv);
        titleTv.setText(title);

    }
}
