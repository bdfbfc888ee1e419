package com.media.app.ui.list.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyrovia.md5.app.video.adapter.ResListAdapter;

/**
 * A tap on a result opens its detail screen.
 */
public class ItemViewListener implements BaseQuickAdapter.OnItemClickListener {
    public final ResListAdapter adapter;

    public ItemViewListener(ResListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        adapter.new ItemClickListener(adapter.getItem(position)).onClick(view);
    }
}
