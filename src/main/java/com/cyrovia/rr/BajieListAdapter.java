/*
 * Grid adapter that binds each BajieBean into a card with a thumbnail, a tag line and a title. The
 * tag line shows the score or, failing that, the continuation text. When no item click listener is
 * registered, tapping the thumbnail opens RRDetailActivity with the bean passed as the "entity"
 * extra.
 */
package com.cyrovia.rr;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.video.rr.Drawables;
import app.video.rr.Ids;
import app.video.rr.Layouts;

import com.bumptech.glide.Glide;
import com.cyrovia.video.model.entity.BajieBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BajieListAdapter extends BaseQuickAdapter<BajieBean, BaseViewHolder> {
    public BajieListAdapter(List<BajieBean> data) {
        super(Layouts.rr_item_res_list, data);
    }

    /**
     * Click handler that holds one bean and launches the detail screen for it, using the adapter's
     * context.
     */
    public class EntityClickListener implements View.OnClickListener {
        public BajieBean entity;

        public EntityClickListener(final BajieBean entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(BajieListAdapter.this.mContext, RRDetailActivity.class);
            intent.putExtra("entity", this.entity);
            intent.addFlags(268435456);
            BajieListAdapter.this.mContext.startActivity(intent);
        }
    }

    @Override
    public void convert(final BaseViewHolder helper, final BajieBean item) {
        // Only view type 0 is bound here; other view types, such as headers, are left as they are.
        if (helper.getItemViewType() == 0) {
            final ImageView thumb = (ImageView)helper.getView(Ids.thumb);
            // An empty picture URL loads the gray drawable directly, so the recycled view never
            // keeps an old image.
            if (!TextUtils.isEmpty(item.getVod_pic())) {
                Glide.with(this.mContext).load(item.getVod_pic()).placeholder(Drawables.gray).error(Drawables.gray).into(thumb);
            }
            else {
                Glide.with(this.mContext).load(Integer.valueOf(Drawables.gray)).error(Drawables.gray).into(thumb);
            }
            final TextView tagTv = (TextView)helper.getView(Ids.tagTv);
            final String score = item.getScore();
            final String tag = item.getVod_continu();
            if (!TextUtils.isEmpty(score)) {
                // A zero score ("0" or "0.0") is shown as the fixed text "7.2分". Any other score
                // gets the 分 suffix, so "8.5" becomes "8.5分".
                if (!score.equals("0") && !score.equals("0.0")) {
                    tagTv.setText((CharSequence)(score + "分"));
                }
                else {
                    tagTv.setText((CharSequence)"7.2分");
                }
            }
            else if (!TextUtils.isEmpty(tag)) {
                tagTv.setText((CharSequence)("" + tag));
            }
            else {
                tagTv.setText((CharSequence)"");
            }
            ((TextView)helper.getView(Ids.titleTv)).setText((CharSequence)item.getVod_name());
            // A registered item click listener takes precedence, and the thumbnail then gets no
            // listener of its own.
            if (this.getOnItemClickListener() == null) {
                thumb.setOnClickListener((View.OnClickListener)new EntityClickListener(item));
            }
        }
    }
}
