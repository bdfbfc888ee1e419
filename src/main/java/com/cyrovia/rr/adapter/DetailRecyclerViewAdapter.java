/*
 * Binds episode name strings into list rows and marks one row as selected by comparing each row's
 * adapter position with selectedPosition whenever the row is bound.
 */
package com.cyrovia.rr.adapter;

import android.widget.TextView;

import b.app.rr.Ids;
import b.app.rr.Layouts;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DetailRecyclerViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public int selectedPosition = -1; // 初始选中位置设置为-1，表示未选中任何item

    public DetailRecyclerViewAdapter(List<String> data) {
        super(Layouts.item_detail_recycler_view, data);
    }
    /**
     * Only stores the index; rows already on screen keep their old state until the caller rebinds
     * them, for example with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    @Override
    public void convert(BaseViewHolder helper, String item) {
        // 获取TextView对象
        TextView textView = helper.getView(b.app.common.Ids.titleTv);

        // 设置TextView的文本
        helper.setText(Ids.titleTv, item);

        // 如果当前位置等于选中位置，将TextView设为选中状态
        if (helper.getAdapterPosition() == selectedPosition) {
            textView.setSelected(true);
        } else {
            // 否则，取消TextView的选中状态
            textView.setSelected(false);
        }
    }


}
