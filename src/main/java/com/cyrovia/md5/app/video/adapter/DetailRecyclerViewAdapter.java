/*
 * Binds each DetailSerieEntity to an item_search_detail_grid row and shows only its title in
 * titleTv; the base quick adapter handles inflation and view recycling.
 */
package com.cyrovia.md5.app.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.cyrovia.video.model.entity.DetailSerieEntity;

import java.util.List;

public class DetailRecyclerViewAdapter extends BaseQuickAdapter<DetailSerieEntity, BaseViewHolder> {
    public DetailRecyclerViewAdapter(List<DetailSerieEntity> data) {
        super(R.layout.item_search_detail_grid, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DetailSerieEntity item) {
        helper.setText(R.id.titleTv, item.getTitle());
    }
}
