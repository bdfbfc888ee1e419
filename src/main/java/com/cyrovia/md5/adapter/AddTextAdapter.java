/*
 * Binds TextItem entries into rows of a caller-supplied layout. convert gives each row's title
 * view to TextBinder. It also registers the background and delete views as child click targets, so
 * taps on them reach the adapter's item-child click listener rather than being handled here.
 */
package com.cyrovia.md5.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import binding.TextBinder;
import app.recorder.TextItem;

import java.util.List;

public class AddTextAdapter extends BaseQuickAdapter<TextItem, BaseViewHolder> {

    public AddTextAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder viewHolder, TextItem item) {
        Button alphaBtn = viewHolder.getView(R.id.change_alpha);
        TextView textView = viewHolder.getView(R.id._item_title);
        TextBinder.bind(textView, item);
        viewHolder.addOnClickListener(R.id._bg).addOnClickListener(R.id._delete);
    }
}
