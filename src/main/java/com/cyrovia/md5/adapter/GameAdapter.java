/*
 * Renders game entries held as JSONObjects in two forms. Objects that contain a specific looked-up
 * key become type 0 with the _game_item layout. Objects without it become type 1 with the
 * _game_info layout. convert branches on the holder's type: type 0 binds a name, version, info
 * text and a clickable control; type 1 binds a name and description. Both types show an icon only
 * when an image URL is present.
 */
package com.cyrovia.md5.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cyrovia.md5.R;

import java.util.List;

import org.json.JSONObject;

import strings.StringLookup;

public class GameAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public GameAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        setMultiTypeDelegate(new MultiTypeDelegate<JSONObject>() {
            @Override
            public int getItemType(JSONObject item) {
                return resolveItemType(item);
            }

            public int resolveItemType(JSONObject itemData) {
                // The choice is made only by whether the key exists. A key that is present with an
                // empty value still counts as type 0.
                if (!itemData.has(StringLookup.lookup("", ""))) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        getMultiTypeDelegate().registerItemType(0, R.layout._game_item)
                .registerItemType(1, R.layout._game_info);
    }

    @Override
    public void convert(BaseViewHolder helper, JSONObject item) {
        // optString returns an empty string for a missing key, so absent fields show as blank text
        // instead of throwing.
        if (helper.getItemViewType() == 0) {
            ImageView iconView = helper.getView(R.id.icon);
            String name;
            String version;
            String infoText;
            String imgUrl;
            name = item.optString(StringLookup.lookup("", ""));
            version = item.optString(StringLookup.lookup("", ""));
            infoText = item.optString(StringLookup.lookup("", ""));
            // Only type 0 rows register change_alpha as a child click target, so item-child click
            // events come only from those rows.
            helper.setText(R.id._item_title, name)
                    .addOnClickListener(R.id.change_alpha)
                    .setText(R.id._item_subtitle, version)
                    .setText(R.id._done_mask, infoText);
            imgUrl = item.optString(StringLookup.lookup("", ""));
            // An empty URL hides the icon. Visibility is set in both branches so a recycled row
            // does not keep a hidden or shown state from earlier data.
            if (TextUtils.isEmpty(imgUrl)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                Glide
                        .with(mContext)
                        .load(imgUrl)
                        .centerCrop()
                        .into(iconView);
            }
        } else {
            // Type 1 rows bind only name and description into the shared title and mask views, and
            // follow the same icon visibility rule.
            ImageView iconView = helper.getView(R.id.icon);
            String name;
            String desc;
            String imgUrl;
            name = item.optString(StringLookup.lookup("", ""));
            desc = item.optString(StringLookup.lookup("", ""));

            helper.setText(R.id._item_title, name)
                    .setText(R.id._done_mask, desc);

            imgUrl = item.optString(StringLookup.lookup("", ""));
            if (!TextUtils.isEmpty(imgUrl)) {
                iconView.setVisibility(View.VISIBLE);
                Glide
                        .with(mContext)
                        .load(imgUrl)
                        .centerCrop()
                        .into(iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }
}
