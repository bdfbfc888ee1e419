/*
 * Shows parsed video results as a two-level expandable list. Type 0 rows are ExpandableVideoItem
 * headers and type 1 rows are VideoItem children, each with its own layout. Tapping a header calls
 * the base adapter's expand or collapse for that position, which inserts or removes the header's
 * child rows beneath it.
 */
package com.cyrovia.md5.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cyrovia.md5.R;

import item.ExpandableVideoItem;
import item.VideoItem;

import java.util.List;

public class ParseVideoRsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public ParseVideoRsAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each type id must match the value that the entity reports from getItemType; otherwise no
        // layout is found for it.
        addItemType(0, R.layout._parse_video_result_item);
        addItemType(1, R.layout._parse_video_result_sub_item);
    }

    @Override
    public void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                // 一级条目
                final ExpandableVideoItem expandable = (ExpandableVideoItem) item;
                helper.setText(R.id.item_title, expandable.getTitle());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not at bind time, because expanding
                        // or collapsing rows above this one shifts it after binding.
                        int pos = helper.getAdapterPosition();
                        if (expandable.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 1:
                // 二级条目
                VideoItem video = (VideoItem) item;
                helper.setText(R.id.item_title, video.getTitle());
                break;
        }
    }
}
