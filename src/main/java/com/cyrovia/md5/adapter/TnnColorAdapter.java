/*
 * A color-swatch list. Each ColorItem's swatch view is given one of three backgrounds, tested in
 * order: a drawable when the name matches a looked-up string, another drawable for the transparent
 * entry, or otherwise the item's color. A marker view is visible only on the row at
 * selectedPosition.
 */
package com.cyrovia.md5.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import strings.StringLookup;
import model.ColorItem;

import java.util.ArrayList;

public class TnnColorAdapter extends BaseQuickAdapter<ColorItem, BaseViewHolder> {

    public TnnColorAdapter(ArrayList data) {
        super(2131493128, data);
    }

    public int selectedPosition = 0;
    
    @Override
    public void convert(BaseViewHolder helper, ColorItem item) {

        if (item.getName().equals(StringLookup.lookup("", ""))) {
            helper.getView(2131296705).setBackgroundResource(2131623939);
        } else if (item.getColor() == android.R.color.transparent) {
            helper.getView(2131296705).setBackgroundResource(2131623970);
        } else {
            helper.getView(2131296705).setBackgroundColor(item.getColor());
        }
        helper.setText(2131297048, item.getName());
        // getLayoutPosition counts header rows, so selectedPosition is a layout position.
        helper.setVisible(2131296510,helper.getLayoutPosition()==selectedPosition);

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This only stores the index and does not notify; rows show the change when they are next
     * bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
