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
 * Binds search results, which carry video_cover_info and rating in place of coverList and
 * ratingScore.
 */
public class XgSearchAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public XgSearchAdapter(List<JSONObject> data) {
        super(Layouts.xg_item_list, data);
    }

    @Override
    public void a(BaseViewHolder helper, JSONObject item) {
        ImageView thumb = (ImageView) helper.sa(Ids.thumb);
        String thumbUrl = item.optJSONObject("video_cover_info").optString("url");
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
        // The rating text is shown unchanged. A missing rating falls back to the default literal,
        // so subTitle is used only when rating is present and empty.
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
        TextView titleTv = helper.sa(Ids.titleTv);
        titleTv.setText(title);

    }
}
