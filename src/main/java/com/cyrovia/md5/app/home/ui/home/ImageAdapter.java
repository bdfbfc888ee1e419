/*
 * Banner adapter that shows each SimpleEntity as a full-size, center-cropped image. Glide loads
 * each image using the entity's title value as the image source.
 */
package com.cyrovia.md5.app.home.ui.home;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.App;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<SimpleEntity, ImageAdapter.ImageHolder> {
    public ImageAdapter(List<SimpleEntity> mDatas) {
        super(mDatas);
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Each view is built in code with no layout inflation; every holder wraps exactly this one
        // ImageView.
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个到时候根据需求而定
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, SimpleEntity data, int position, int size){
        // The application context ties loads to the app rather than to an activity's lifecycle.
        // The title must hold something Glide can load. The position and size arguments are
        // unused.
        Glide.with(App.context)
                .load(data.getTitle())
                .into(holder.imageView);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
