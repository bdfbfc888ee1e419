package com.cyrovia.md5.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.R;

import com.bumptech.glide.c_2;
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
        ImageView imageView = holder.h(2131296783);
        String url = String.format(StringLookup.lookup("", ""), item);
        c_2.t(mContext)
                .n(url)
                .d1(imageView);
        CheckBox checkBox = holder.h(R.id.checkbox);
        if (holder.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        int tempPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (tempPosition >= 0) {
            notifyItemChanged(tempPosition + getHeaderLayoutCount());
        }
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition + getHeaderLayoutCount());
        }
    }
}
