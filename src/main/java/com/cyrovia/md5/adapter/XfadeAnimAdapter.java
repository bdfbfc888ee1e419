/*
 * A picker grid of strings. Each string is formatted into a URL through a looked-up pattern and
 * loaded with Glide. selectedPosition is a data index, with header rows excluded and -1 meaning
 * nothing is selected. The checkbox is visible only on the selected row.
 */
package com.cyrovia.md5.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import strings.StringLookup;

public class XfadeAnimAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public int selectedPosition = -1;

    public XfadeAnimAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
    @Override
    public void convert(BaseViewHolder holder, String item) {
        ImageView imageView = holder.getView(2131296783);
        String url = String.format(StringLookup.lookup("", ""), item);
        Glide.with(mContext)
                .load(url)
                .into(imageView);
        CheckBox checkBox = holder.getView(R.id.checkbox);
        // The header count is subtracted so the adapter position is compared as a data index.
        if (holder.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Only the old and new rows are rebound, with the header count added back to each. Example:
     * with one header, moving from 2 to 5 notifies adapter positions 3 and 6.
     */
    public void setSelectedPosition(int selectedPosition) {
        int tempPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // A negative index, such as the initial -1, means no row to refresh, so it is skipped.
        if (tempPosition >= 0) {
            notifyItemChanged(tempPosition + getHeaderLayoutCount());
        }
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition + getHeaderLayoutCount());
        }
    }
}
