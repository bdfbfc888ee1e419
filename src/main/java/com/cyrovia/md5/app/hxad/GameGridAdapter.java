/*
 * Sectioned list adapter for HxGameSection items. Header and content rows both inflate
 * hx_game_grid_item; headers show their text, and content rows bind nothing.
 */
package com.cyrovia.md5.app.hxad;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import java.util.List;

public class GameGridAdapter extends BaseSectionQuickAdapter<HxGameSection, BaseViewHolder> {

    public GameGridAdapter(List<HxGameSection> data) {
        // The same layout serves items and headers, so that layout must contain item_header for
        // convertHead.
        super(R.layout.hx_game_grid_item, R.layout.hx_game_grid_item, data);
    }

    @Override
    public void convertHead(BaseViewHolder helper, HxGameSection item) {
        helper.setText(R.id.item_header, item.header);
    }

    @Override
    public void convert(BaseViewHolder helper, HxGameSection item) {
    }

}
