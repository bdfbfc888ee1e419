/*
 * Binds search results, each a JSONObject, into rows showing a cover image, a score label and a
 * title. Each view is set on every bind, even for empty values, so a recycled row does not keep
 * text or an image from its previous item.
 */
package com.cyrovia.rr.app;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import lib.film.core.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

public class RrSearchAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public RrSearchAdapter(List<JSONObject> list) {
        super(R.layout.rr_item_res_list, list);
    }

    @Override
    public void convert(BaseViewHolder helper, JSONObject item) {
        ImageView thumb = helper.getView(R.id.thumb);
        String thumbUrl = item.optString("cover");
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(mContext)
                    .load(thumbUrl)
                    .placeholder(R.drawable.gray)
                    .error(R.drawable.gray)
                    .into(thumb);
        } else {
            // Without a cover URL, the gray drawable itself is loaded, replacing whatever image
            // the recycled view held.
            Glide.with(mContext)
                    .load(R.drawable.gray)
                    .error(R.drawable.gray)
                    .into(thumb);
        }

        TextView tag = helper.getView(R.id.tagTv);
        String score = item.optString("score");
        if (!TextUtils.isEmpty(score)) {
            // A score of "0" or "0.0" shows the fixed text "7.2分"; any other non-empty score, such
            // as "8.5", becomes "8.5分".
            if(score.equals("0") || score.equals("0.0")){
                tag.setText("7.2分");
            }else{
                tag.setText(score + "分");
            }
        } else {
            // Cleared rather than left alone, so a recycled row does not keep an old score.
            tag.setText("");
        }

        TextView titleTv = helper.getView(R.id.titleTv);
        titleTv.setText(item.optString("title"));

    }

}
