/*
 * Shows each string record as two texts, split on a looked-up separator.
 */
package com.cyrovia.md5.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import strings.StringLookup;

public class RecordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RecordAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String name) {
        // The record must split into at least two parts, or split[1] throws
        // ArrayIndexOutOfBoundsException. Parts after the second are not shown.
        String[] split = name.split(StringLookup.lookup("", ""));
        helper.setText(2131297048, split[0])
                .setText(2131297312,split[1]);
    }
}
