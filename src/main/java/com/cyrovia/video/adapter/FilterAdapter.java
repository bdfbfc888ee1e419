/*
 * Shows filter labels as checkable text views and marks the row at selectedPosition as checked
 * with the selected background.
 */
package com.cyrovia.video.adapter;

import android.widget.CheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.video.R$drawable;
import com.cyrovia.video.R$id;

public class FilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    protected FilterAdapter() {
        super(null);
    }

    /**
     * Adapter position of the checked label, the first row by default; the affected rows must be
     * rebound for a change to show.
     */
    public int selectedPosition = 0;

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R$id.tv_filter, item);

        CheckedTextView checkedView = helper.getView(R$id.tv_filter);

        if(selectedPosition == helper.getAdapterPosition()){
            checkedView.setChecked(true);
            checkedView.setBackgroundResource(R$drawable.selectedBackground);
        }else {
            checkedView.setBackgroundResource(R$drawable.normalBackground);
            checkedView.setChecked(false);
        }
    }
}
