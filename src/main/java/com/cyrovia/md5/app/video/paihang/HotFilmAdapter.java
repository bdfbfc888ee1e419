/*
 * Binds ListEntity items to grid rows of two view types. Type 1 is an ad container, used when the
 * item's type is "1" and it carries an expressAd. Type 0, used for everything else, is a film row
 * with thumbnail, score, title, tag and a 1-based rank. MultiTypeDelegate picks the type, and
 * convert switches on that type to fill the matching layout.
 */
package com.cyrovia.md5.app.video.paihang;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.common.DensityUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cyrovia.md5.app.video.ListEntity;
import com.cyrovia.md5.R;

import java.util.List;

/**
 * 最新电影
 */

public class HotFilmAdapter extends BaseQuickAdapter<ListEntity, BaseViewHolder> {


    public HotFilmAdapter(List<ListEntity> data) {
        // This layout is only the default; the delegate's registered layouts decide the one used
        // for each type.
        super(R.layout.item_hot_film, data);
        //条目类型数据转换器
        setMultiTypeDelegate(new MultiTypeDelegate<ListEntity>() {
            @Override
            protected int getItemType(ListEntity listEntity) {
                // Both conditions must hold, so an item of type "1" without an ad falls back to
                // the film layout.
                if ("1".equals(listEntity.getType())
                        && listEntity.expressAd != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        MultiTypeDelegate<ListEntity> helper = getMultiTypeDelegate();
        // These ids must match the values returned by getItemType above.
        helper.registerItemType(0, R.layout.item_hot_film);
        helper.registerItemType(1, R.layout.item_express_ad);
    }

    @Override
    public void convert(BaseViewHolder helper, ListEntity item) {
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 0:
                ImageView thumb = helper.getView(R.id.thumb);
                if (!TextUtils.isEmpty(item.getThumb())) {
                    // The 4dp corner radius in pixels.
                    int rounded = DensityUtil.dpToPx(mContext, 4f);
                    // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped
                    // image; a gray placeholder shows while loading.
                    Glide.with(mContext).load(item.getThumb()).placeholder(R.drawable.gray)
                            .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(rounded)})
                            .into(thumb);
                }
                TextView text = helper.getView(R.id.tagTv);
                // The score goes into tagTv and is set to empty when missing, so a reused holder
                // does not keep an old score.
                if (!TextUtils.isEmpty(item.getScore())) {
                    text.setText(item.getScore());
                } else {
                    text.setText("");
                }
                ((TextView) helper.getView(R.id.titleTv)).setText(item.getTitle());
                helper.setText(R.id.subTitleTv, "" + item.getTag());
                // The rank skips header rows. For example, adapter position 3 with one header
                // gives rank 3.
                int index = helper.getAdapterPosition() + 1 - getHeaderLayoutCount();
                helper.setText(R.id.indexTv, "" + index);
                // Ranks 1 to 3 keep the layout's own background; rank 4 and above get tag_bg.
                if (index > 3) {
                    helper.setBackgroundRes(R.id.indexTv, R.color.tag_bg);
                }
                break;
            case 1:
                //广告
                ViewGroup frame = helper.getView(R.id.frame);
                // Holders are reused, so old ad views are cleared before the new content is bound.
                frame.removeAllViews();
                if (item.expressAd != null) {
                }
                break;
        }
    }

}
