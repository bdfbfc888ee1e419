/*
 * Adapter for one horizontal row of filter labels in which a single position is highlighted. The
 * caller changes the selection and must then rebind the rows for the new state to show.
 */
package com.cyrovia.rr;

import android.widget.CheckedTextView;

import app.video.rr.Drawables;
import app.video.rr.Ids;
import app.video.rr.Layouts;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Defaults to 0, so the first label (such as "全部") starts out selected.
     */
    public int selectedPosition = 0;

    public FilterAdapter(List<String> data) {
        super(Layouts.rr_item_select_tv, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void convert(final BaseViewHolder holder, final String item) {
        holder.setText(Ids.text, item);
        CheckedTextView tv = holder.getView(Ids.text);
        // The row is compared by adapter position, so only the row at that position is checked.
        // Both branches set the background and checked state, so recycled views never keep the
        // other state.
        if (selectedPosition == holder.getAdapterPosition()) {
            tv.setChecked(true);
            tv.setBackgroundResource(Drawables.filter_item_rounded_bg_selected);
        } else {
            tv.setBackgroundResource(Drawables.filter_item_rounded_bg_normal);
            tv.setChecked(false);
        }
    }

}
