/*
 * A single-choice list of strings. The checkbox is checked only on the row whose position equals
 * selectedPosition, and the first row starts selected.
 */
package com.cyrovia.md5.adapter;

import android.widget.CheckBox;

import androidx.appcompat.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectAnimAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public int selectedPosition = 0;

    public SelectAnimAdapter(List data) {
        super(2131493178, data);
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        holder.setText(2131297048, item);
        CheckBox checkBox = holder.getView(R.id.checkbox);
        // getAdapterPosition counts header rows, so selectedPosition is an adapter position here,
        // not a data index.
        if (holder.getAdapterPosition() == selectedPosition) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // All rows are rebound so both the old and the new row get their checkbox state refreshed.
        notifyDataSetChanged();
    }
}
