/*
 * Shows a horizontal strip of image file paths, loading each with Glide center-cropped, and marks
 * one position, the index in selectPos, with a checked CheckView. Callers change the selection
 * through setSelectPos and must refresh the list themselves, as CreateFragment does with
 * notifyDataSetChanged.
 */
package com.cyrovia.secret.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.secret.R;
import com.zhihu.matisse.internal.ui.widget.CheckView;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectPos=0;

    public ImageAdapter(List<String> l) {
        super(R.layout.item_image_secret, l);
    }

    public void setSelectPos(int selectPos){
        this.selectPos=selectPos;
    }

    public int getSelectPos(){
        return this.selectPos;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.img);
        Glide.with(mContext).load(item).centerCrop().into(imageView);

        CheckView checkView = helper.getView(R.id.check_view);
        // Recycled holders hide the check view at every other position, so only the holder at
        // selectPos shows it. The separate checkbox view is hidden for all items.
        if(helper.getAdapterPosition()==selectPos){
            helper.setVisible(R.id.check_view, true);
            checkView.setChecked(true);
        }else {
            helper.setVisible(R.id.check_view, false);
        }
        helper.setVisible(R.id.checkbox, false);
    }
}
