/*
 * Loads image paths or URLs into grid cells with Glide. Each image is decoded as a square whose
 * side is one third of the screen width, computed once in the constructor from the default
 * display.
 */
package com.cyrovia.md5.adapter;

import android.graphics.Point;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import java.text.SimpleDateFormat;
import java.util.List;

import app.App;
import strings.StringLookup;

public class GridImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public final SimpleDateFormat dateFormat =
            new SimpleDateFormat(StringLookup.lookup("", ""));
    public final int imageSize;

    public GridImgAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        WindowManager wm = (WindowManager) App.context.getSystemService(StringLookup.lookup("", ""));
        Point size = new Point();
        // The display size is read once at construction, so a later rotation does not change
        // imageSize.
        wm.getDefaultDisplay().getSize(size);
        // Integer division: a screen 1080 pixels wide gives 360, and 1081 also gives 360.
        imageSize = size.x / 3;
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.item_icon);
        // override makes Glide decode at imageSize by imageSize, so each cell holds a bitmap no
        // larger than a third of the screen width.
        Glide.with(mContext)
                .load(item)
                .override(imageSize, imageSize)
                .into(imageView);
    }
}
