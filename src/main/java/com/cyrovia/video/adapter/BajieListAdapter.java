/*
 * Binds BajieBean items into list rows through the inherited convert callback. Each bind loads the
 * cover picture through Glide, fills a caption from the score or, failing that, the continuation
 * text, and sets the title. Text and image are written on every call, empty values included, so a
 * reused row does not keep stale data. While the adapter has no item click listener, tapping the
 * cover shows a short toast.
 */
package com.cyrovia.video.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.video.R$drawable;
import com.cyrovia.video.R$id;
import com.cyrovia.video.model.entity.BajieBean;

import app.common.DensityUtil;
import app.common.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class BajieListAdapter extends BaseQuickAdapter<BajieBean, BaseViewHolder> {

    protected BajieListAdapter() {
        super(null);
    }

    @Override
    public void convert(BaseViewHolder helper, BajieBean item) {
        ImageView img = helper.getView(R$id.iv_cover);

        String vod_pic = item.getVod_pic();

        if (!TextUtils.isEmpty(vod_pic)) {
            // The 4dp radius is converted to pixels for the screen density. CenterCrop runs before
            // RoundedCorners, so the corners are cut from the already cropped image.
            int round = DensityUtil.dp2px(mContext, 4.0F);
            Glide.with(mContext).load(vod_pic)
                    .placeholder(R$drawable.placeholder)
                    .error(R$drawable.placeholder)
                    .transform(new CenterCrop(), new RoundedCorners(round))
                    .into(img);
        } else {
            // Loading the placeholder through Glide, rather than setting it directly, replaces any
            // request still pending for this reused view.
            Glide.with(mContext).load(R$drawable.placeholder)
                    .error(R$drawable.placeholder)
                    .into(img);
        }


        //评分或更新状态
        TextView tv_id = helper.getView(R$id.tv_desc);
        //视频标题
        TextView tv_title = helper.getView(R$id.tv_title);

        String score = item.getScore();
        String vod_continu = item.getVod_continu();
        // Caption priority is a non-zero score, then a fixed "7.2分" for "0" or "0.0", then the
        // trimmed continuation text, then empty. For example, "8.5" shows "8.5分", and a null score
        // with continuation "12" shows "12".
        if (!TextUtils.isEmpty(score)) {
            // 评分为 0 时显示默认分数
            if (!score.equals("0") && !score.equals("0.0")) {
                tv_id.setText(score + "分");
            } else {
                tv_id.setText("7.2分");
            }

        } else {
            if (!TextUtils.isEmpty(vod_continu)) {
                tv_id.setText("" + vod_continu);
            } else {
                tv_id.setText("");
            }
        }


        tv_title.setText(item.getVod_name());


        // This is checked on every bind, so the cover gets its own handler only while no item
        // click listener is set.
        if (getOnItemClickListener() == null) {
            img.setOnClickListener(new BeanClickListener(item));
        }

    }

    /**
     * Click handler that keeps the bean of the row it was attached to; onClick shows a short toast
     * reading "click".
     */
    public class BeanClickListener implements View.OnClickListener {

        public BajieBean bean;

        public BeanClickListener(BajieBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ToastUtils.showShort("click");
        }
    }

}
