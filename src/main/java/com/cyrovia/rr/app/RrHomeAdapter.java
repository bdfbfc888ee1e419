/*
 * Section adapter whose header rows show a section name with a clickable more label, while each
 * content row turns its JSONArray into a sorted list shown by a horizontal InnerGridAdapter. Each
 * InnerGridAdapter receives this adapter, and sectionListener holds the ItemClickListener whose
 * onPlay takes an entity, a tag and a url.
 */
package com.cyrovia.rr.app;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.app.rr.Ids;
import b.app.rr.Layouts;
import com.media.app.ui.list.adapter.InnerGridAdapter;
import com.media.video.util.ListSorter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.app.video.entity.FilmSection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RrHomeAdapter extends BaseSectionQuickAdapter<FilmSection, BaseViewHolder> {
    public ItemClickListener sectionListener;

    public RrHomeAdapter(List<FilmSection> data) {
        super(Layouts.item_rv, Layouts.item_head, data);
    }

    @Override
    public void convertHead(BaseViewHolder helper, FilmSection item) {
        helper.setText(Ids.typeNameTv, item.header);
        helper.setVisible(Ids.moreTv, true);
        // Registering the child click sends taps on more to the adapter's item-child click
        // listener instead of a listener on the view.
        helper.addOnClickListener(Ids.moreTv);
    }

    @Override
    public void convert(BaseViewHolder helper, FilmSection item) {
        JSONArray jsonArray = item.t;
        List<JSONObject> items = new ArrayList<>();
        // optJSONObject yields null for entries that are not objects, so such entries become null
        // elements in the list given to ListSorter.
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add(jsonArray.optJSONObject(i));
        }
        ListSorter.sort(items);
        RecyclerView recyclerView = helper.getView(Ids.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        // A new layout manager and inner adapter are built on every bind, so a recycled row always
        // starts from a fresh horizontal list.
        recyclerView.setLayoutManager(layoutManager);
        InnerGridAdapter innerGridAdapter = new InnerGridAdapter(this, Layouts.item_home_inner_grid, items);
        recyclerView.setAdapter(innerGridAdapter);
    }

    public interface ItemClickListener {
        void onPlay(JSONObject entity, String tag, String url);
    }

    public void setSectionListener(ItemClickListener sectionListener) {
        this.sectionListener = sectionListener;
    }
}
