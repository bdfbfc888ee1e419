/*
 * Binds InfoEntity records to the item_info row: a rounded, center-cropped image from the entity's
 * path, a title and content pair, and a small icon chosen from the link. Locked entries, those
 * where isHasQuestion is true, show a fixed placeholder text instead of their real title and
 * content.
 */
package com.cyrovia.secret.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.App;
import com.cyrovia.secret.R;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.utils.GlideRoundTransform;
import com.cyrovia.secret.utils.TypeUtil;
import com.cyrovia.secret.utils.UiUtil;

import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {
    public ItemAdapter(List<InfoEntity> l) {
        super(R.layout.item_info, l);
    }

    @Override
    protected void convert(final BaseViewHolder helper, InfoEntity item) {
        ImageView imageView = helper.getView(R.id.img);
        Glide.with(App.context)
                .load(item.getPath())
                .transform(new CenterCrop(),
                        new GlideRoundTransform(mContext,3))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        TextView titleTv=helper.getView(R.id.titleTv);
        TextView contentTv=helper.getView(R.id.contentTv);
        // Both branches set visibility, line count, color and padding, because rows are recycled
        // and a value left from a previous item would otherwise stay. Untitled rows give the
        // content three black lines with 8dp bottom padding. Titled rows give it two gray lines
        // and no padding.
        if(TextUtils.isEmpty(item.getTitle())){
            titleTv.setVisibility(View.GONE);
            contentTv.setMaxLines(3);
            titleTv.setText("");
            contentTv.setTextColor(Color.BLACK);
            contentTv.setPadding(0,0,0, (int) UiUtil.dp2px(8));
        }else {
            titleTv.setVisibility(View.VISIBLE);
            contentTv.setMaxLines(2);
            if(item.isHasQuestion()) {
                titleTv.setText("已加锁");
            }else {
                titleTv.setText(item.getTitle());
            }
            contentTv.setTextColor(Color.GRAY);
            contentTv.setPadding(0,0,0,0);
        }

        // Content is replaced separately from the title, so a locked untitled row still shows the
        // placeholder in place of its content.
        if(item.isHasQuestion()) {
            contentTv.setText("已加锁");
        }else {
            contentTv.setText(item.getContent());
        }

        // An empty link gets the text icon. Otherwise TypeUtil.getType decides: 3 gives the music
        // icon, 4 gives the movie icon, and any other value gives the generic link icon.
        if(TextUtils.isEmpty(item.getLink())){
            helper.setImageResource(R.id.typeIv,R.drawable.ic_text);
        }else {
            int type=TypeUtil.getType(item.getLink());
            if (type == 3) {
                helper.setImageResource(R.id.typeIv, R.drawable.ic_music_black);
            } else if (type == 4) {
                helper.setImageResource(R.id.typeIv, R.drawable.ic_movie_black);
            } else {
                helper.setImageResource(R.id.typeIv, R.drawable.ic_link_black);
            }
        }
    }
}
