/*
 * Lists editor options as OptionItem rows. Header items get type 1 and the white header layout;
 * all others get type 0 and the standard item layout. convert reads the type back from the holder.
 * It fills either a title with an optional subtitle, or a single header title, all from string
 * resource ids carried on the item.
 */
package com.cyrovia.md5.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cyrovia.md5.R;

import app.videoedit.OptionItem;

import java.util.List;

public class EditorMainAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {

    public EditorMainAdapter(List data) {
        super(R.layout._editor_item, data);
        setMultiTypeDelegate(new MultiTypeDelegate<OptionItem>() {
            @Override
            public int getItemType(OptionItem item) {
                return resolveItemType(item);
            }

            public int resolveItemType(OptionItem item) {
                if (item.isHeader) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        getMultiTypeDelegate().registerItemType(0, R.layout._editor_item)
                .registerItemType(1, R.layout._editor_item_white);
    }

    @Override
    public void convert(BaseViewHolder helper, OptionItem item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 0:
                TextView mSubTitle = helper.getView(R.id._item_subtitle);
                // The subtitle is first given the title id. It is then hidden if the two ids are
                // equal, or overwritten with the subtitle id otherwise.
                helper
                        .setText(R.id._item_title, item.titleId)
                        .setText(R.id._item_subtitle, item.titleId);
                // This compares resource ids, not the resolved text. For example, titleId equal to
                // subTitleId makes the subtitle GONE. Visibility is set in both branches so a
                // recycled row does not keep its previous state.
                if (item.titleId == item.subTitleId) {
                    mSubTitle.setVisibility(View.GONE);
                } else {
                    mSubTitle.setVisibility(View.VISIBLE);
                    helper.setText(R.id._item_subtitle, item.subTitleId);
                }
                break;
            case 1:
                // Header rows use the _title view of the white layout and ignore subTitleId.
                helper.setText(R.id._title, item.titleId);
                break;
        }
    }
}
