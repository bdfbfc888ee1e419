/*
 * Shows result items in one of two row layouts. The image row is for items whose url is an
 * absolute http or https link, or a protocol-relative link that ParamFactory does not exclude; the
 * text row is for everything else. The view type chosen by the delegate decides which layout is
 * inflated and which branch of convert fills it. Image rows pick their preview and overlay icons
 * from the item's media kind, and both row kinds register child clicks for the caller to handle.
 */
package com.cyrovia.httpreq.adapter;

import android.view.View;
import android.widget.ImageView;

import common.DrawableIds;
import common.LayoutIds;
import common.ViewIds;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import model.ResultItem;

import java.util.List;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import utils.ParamFactory;

public class ResultAdapter extends BaseQuickAdapter<ResultItem, BaseViewHolder> {

    public ResultAdapter(List data) {
        super(LayoutIds.item_result_image, data);
        setMultiTypeDelegate(new MultiTypeDelegate<ResultItem>() {
            public int getViewType(Object entity) {
                return getItemType((ResultItem) entity);
            }

            // 0: image link, 1: plain text
            public int getItemType(ResultItem data) {
                String url = data.getUrl();
                if (url != null && (url.matches("^(?i)https?://.+") || (url.startsWith("//") && !ParamFactory.isExcluded(url)))) {
                    return 0;
                }
                return 1;
            }
        });

        // The layout passed to super is only a default; these registrations map each type code
        // from the delegate to its own layout.
        getMultiTypeDelegate()
                .registerItemType(0, LayoutIds.item_result_image)
                .registerItemType(1, LayoutIds.item_result_text);
    }

    @Override
    public void convert(BaseViewHolder helper, ResultItem item) {
        String url = item.getUrl();

        switch (helper.getItemViewType()) {
            case 0:
                // A protocol-relative url gets http: in front, and that full form is used both for
                // loading and for the text shown below.
                if (url.startsWith("//")) {
                    url = "http:" + url;
                }

                ImageView imageView = (ImageView) helper.getView(ViewIds.image_view);
                ImageView gifImg = (ImageView) helper.getView(ViewIds.gif_img);
                ImageView selectImg = (ImageView) helper.getView(ViewIds.select_img);
                ImageView videoImg = (ImageView) helper.getView(ViewIds.video_img);

                // Every branch sets both overlay visibilities because rows are recycled. Video
                // shows both overlays, audio uses a fixed icon with only the gif overlay, and any
                // other kind shows the placeholder.
                if (item.isVideo()) {
                    Glide.with(mContext)
                            .load(url)
                            .placeholder(DrawableIds.placeholder)
                            .centerCrop()
                            .into(imageView);
                    videoImg.setVisibility(View.VISIBLE);
                    gifImg.setVisibility(View.VISIBLE);
                } else if (item.isImage()) {
                    Glide.with(mContext)
                            .load(url)
                            .placeholder(DrawableIds.placeholder)
                            .centerCrop()
                            .into(imageView);
                    videoImg.setVisibility(View.GONE);
                    gifImg.setVisibility(View.GONE);
                } else if (item.isAudio()) {
                    imageView.setImageResource(DrawableIds.ic_audio);
                    videoImg.setVisibility(View.GONE);
                    gifImg.setVisibility(View.VISIBLE);
                } else {
                    Glide.with(mContext)
                            .load(DrawableIds.placeholder)
                            .into(imageView);
                    videoImg.setVisibility(View.GONE);
                    gifImg.setVisibility(View.GONE);
                }
                helper.setText(ViewIds.url_text, url);
                // Image rows report clicks on the more, select and gif views; text rows report
                // only the more button.
                helper.addOnClickListener(ViewIds.more_btn, ViewIds.select_img, ViewIds.gif_img);
                break;
            case 1:
                helper.setText(ViewIds.url_text, url);
                helper.addOnClickListener(ViewIds.more_btn);
                break;
        }
    }
}
