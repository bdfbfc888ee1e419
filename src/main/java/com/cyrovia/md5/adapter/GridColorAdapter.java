/*
 * Shows a grid of color swatches from color strings. Each swatch is drawn as an oval
 * GradientDrawable, and the one at selectedPosition is marked with a check image.
 * setSelectedPosition stores the new index and rebinds every row, which clears the old mark and
 * draws the new one.
 */
package com.cyrovia.md5.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import java.util.List;

public class GridColorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Holds only the drawable created for the most recently bound row; each convert replaces it
     * with a new instance.
     */
    public GradientDrawable shapeDrawable;
    /**
     * As an int field this starts at 0, so the first swatch shows as selected until
     * setSelectedPosition is called.
     */
    public int selectedPosition;

    public GridColorAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        ImageButton imageButton = helper.getView(R.id.item_icon);
        shapeDrawable = new GradientDrawable();    //定义颜色形状
        shapeDrawable.setShape(GradientDrawable.OVAL);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. For
        // example, "#FF0000" works, but "#GG0000" makes this bind fail.
        shapeDrawable.setColor(Color.parseColor(item));
        imageButton.setBackground(shapeDrawable);
        if (helper.getAdapterPosition() == selectedPosition) {
            //选择了颜色
            imageButton.setImageResource(R.drawable.check2);
            // Index 1 swaps to a different check drawable. For example, selecting index 1 shows
            // check1, while any other selected index shows check2.
            if (helper.getAdapterPosition() == 1) {
                imageButton.setImageResource(R.drawable.check1);
            }
        } else {
            //没选择颜色
            imageButton.setImageDrawable(null);
        }
    }

    public void setSelectedPosition(int newPosition) {
        selectedPosition = newPosition;
        // notifyDataSetChanged rebinds every row because both the old and the new selected rows
        // must be redrawn.
        notifyDataSetChanged();
    }
}
