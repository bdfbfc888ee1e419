/*
 * Binds plug items to rows that show a title and a formatted time, and makes the action button
 * report clicks to the adapter's child-click listener.
 */
package com.cyrovia.httpreq.adapter;

import common.LayoutIds;
import common.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import model.PlugItem;

import java.util.List;

import utils.StringUtils;

public class PlugListAdapter extends BaseQuickAdapter<PlugItem, BaseViewHolder> {

    public PlugListAdapter(List list) {
        super(LayoutIds.item_plug, list);
    }

    @Override
    public void convert(BaseViewHolder helper, PlugItem item) {
        helper.setText(ViewIds.title, item.getTitle());
        // The time is first turned into a string by concatenation and then passed through
        // StringUtils.format.
        helper.setText(ViewIds.sub_title, StringUtils.format("" + item.getTime()));
        helper.addOnClickListener(ViewIds.plug_action);
    }
}
