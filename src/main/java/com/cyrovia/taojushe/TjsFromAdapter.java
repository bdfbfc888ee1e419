/*
 * Renders each source as a labelled cell in the source-picker sheet and marks the cell whose name
 * equals sourceName as selected.
 */
package com.cyrovia.taojushe;

import android.widget.TextView;

import app.video.tjs.Ids;
import app.video.tjs.Layouts;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

public class TjsFromAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public String sourceName;

    public TjsFromAdapter(List<JSONObject> data) {
        super(Layouts.item_from, data);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, JSONObject jsonObject) {
        TextView titleTv = baseViewHolder.getView(Ids.titleTv);
        String name = jsonObject.optString("name");
        titleTv.setText(name);
        // optString returns an empty string rather than null, so name is non-null here. A null
        // sourceName leaves every cell unselected.
        if (name.equals(sourceName)) {
            titleTv.setSelected(true);
        } else {
            titleTv.setSelected(false);
        }
    }
}
