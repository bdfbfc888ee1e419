/*
 * Binds each search-result JSON object to a list row: the title, the cover image, an optional flag
 * badge, up to three lines of intro and a combined type line. It can also fill an ad slot, and the
 * owner decides where through an AdCallback that picks one adapter position and fills the
 * container there.
 */
package com.cyrovia.taojushe;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.video.list.Colors;
import app.video.list.Ids;
import app.video.list.Layouts;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

public class TjsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public AdCallback adCallback;

    public TjsAdapter(List<JSONObject> data) {
        super(Layouts.item_qiyi_list, data);
    }

    @Override
    public void convert(BaseViewHolder holder, JSONObject item) {
        TextView titleTv = holder.getView(Ids.titleTv);
        TextView typeTv = holder.getView(Ids.typeTv);
        TextView directorTv = holder.getView(Ids.directorTv);
        TextView descTv = holder.getView(Ids.descTv);
        TextView tagTv = holder.getView(Ids.tagTv);
        // The director line is hidden for every row bound here.
        directorTv.setVisibility(View.GONE);
        ImageView thumb = holder.getView(Ids.thumb);

        String title = item.optString("video_name");
        titleTv.setText(title);
        String thumbUrl = item.optString("cover");
        Glide.with(mContext).load(thumbUrl).placeholder(Colors.gray).into(thumb);

        String tag = item.optString("flag");
        // optString yields an empty string for a missing key, so rows without a flag hide the
        // badge.
        tagTv.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
        tagTv.setText(tag);

        String intro = item.optString("intro");
        descTv.setSingleLine(false);
        descTv.setMaxLines(3);
        if (!TextUtils.isEmpty(intro)) {
            descTv.setText("介绍：" + intro);
        }else   {
            // Cleared explicitly because row views are recycled and would otherwise keep a
            // previous item's intro.
            descTv.setText("");
        }
        // Builds the type line. With category Action, no year and area HK it reads "类型：Action /
        // HK", because an empty year or area is skipped together with its separator.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("类型：");
        String category = item.optString("category");
        if (category !=null)    {
            stringBuilder.append(category);
        }
        String year = item.optString("year");
        if (!TextUtils.isEmpty(year)) {
            stringBuilder.append(" / ").append(year);
        }
        String area = item.optString("area");
        if (!TextUtils.isEmpty(area)) {
            stringBuilder.append(" / ").append(area);
        }
        typeTv.setText(stringBuilder.toString());

        if (adCallback != null) {
            ViewGroup adFl = holder.getView(Ids.adFl);
            // Emptied on each bind because a recycled holder may still carry an ad from another
            // position. Only the position returned by getAdPosition gets the ad attached.
            adFl.removeAllViews();
            if (adCallback.getAdPosition() == holder.getAdapterPosition()) {
                adCallback.attachAd(adFl);
            }
        }
    }

    /**
     * Lets the owner choose the single position that shows an ad and insert the ad view into the
     * given container.
     */
    public interface AdCallback {
        int getAdPosition();

        void attachAd(ViewGroup parent);
    }
}
