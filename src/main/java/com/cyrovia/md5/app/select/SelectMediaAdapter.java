/*
 * Binds JSONObject rows to a BaseQuickAdapter list: convert casts each item, and bindItem loads an
 * image into the icon view with Glide and fills two text views.
 */
package com.cyrovia.md5.app.select;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.App;
import com.cyrovia.md5.R;

import java.util.List;

import org.json.JSONObject;

import r5.StringDecoder;

public class SelectMediaAdapter extends BaseQuickAdapter {
    SelectMediaActivity activity;
    public SelectMediaAdapter(SelectMediaActivity activity, int itemRes, List data) {
        super(itemRes, data);
        this.activity = activity;
    }

    public void bindItem(BaseViewHolder helper, JSONObject item) {
        ImageView iconView = (ImageView) helper.getView(R.id.icon);

        String thumb = item.optString(StringDecoder.decode("", ""));
        String path = item.optString(StringDecoder.decode("", ""));

        // optString yields an empty string for an absent key, so a row without a thumbnail falls
        // back to loading its path; both loads center-crop into the same ImageView.
        if(!TextUtils.isEmpty(thumb)) {
            ((RequestBuilder) Glide.with(App.context).load(thumb).centerCrop()).into(iconView);
        }
        else {
            ((RequestBuilder) Glide.with(App.context).load(path).centerCrop()).into(iconView);
        }

        // Both text views are filled from string fields of the same JSONObject and stay blank when
        // a field is missing.
        helper.setText(R.id.desc, item.optString(StringDecoder.decode("", "")));
        helper.setText(R.id.tv_describe, item.optString(StringDecoder.decode("", "")));
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        this.bindItem(helper, ((JSONObject)item));
    }
}
