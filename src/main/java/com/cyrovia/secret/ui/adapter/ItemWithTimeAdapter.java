/*
 * Binds InfoEntity records as list rows with a timestamp, using one of two layouts depending on
 * whether the entity has a title. Each row loads a rounded image, preferring a web thumbnail and
 * falling back to the local path if that load fails. It then fills the title, content and type
 * icon, and prints a time taken from the entity or, lacking one, from the file's modification
 * time.
 */
package com.cyrovia.secret.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import app.App;
import com.cyrovia.secret.R;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.utils.GlideRoundTransform;
import com.cyrovia.secret.utils.TypeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ItemWithTimeAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {
    /**
     * View type ids returned by the MultiTypeDelegate below; each id is registered with its own
     * layout in the constructor.
     */
    int ALL = 1;
    int ONLY_CONTENT = 2;
    /**
     * One formatter is reused for every row. It uses the device's default time zone, so the same
     * millisecond value can print differently on another device.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ItemWithTimeAdapter(List<InfoEntity> l) {
        super(R.layout.item_info, l);

        setMultiTypeDelegate(new MultiTypeDelegate<InfoEntity>() {
            @Override
            protected int getItemType(InfoEntity infoEntity) {
                if (TextUtils.isEmpty(infoEntity.getTitle())) {
                    return ONLY_CONTENT;
                } else {
                    return ALL;
                }
            }
        });
        //绑定对应的viewType
        getMultiTypeDelegate()
                .registerItemType(ALL, R.layout.item_info_with_time1)
                .registerItemType(ONLY_CONTENT,R.layout.item_info_with_time2);
    }

    @Override
    protected void convert(final BaseViewHolder helper, InfoEntity item) {
        ImageView imageView = helper.getView(R.id.img);

        String thumb = item.getThumb();
        String imagePath = item.getPath();
        if (!TextUtils.isEmpty(thumb) && thumb.startsWith("http")) {
            imagePath = thumb;
        }
        Glide.with(App.context)
                .load(imagePath)
                .transform(new CenterCrop(),
                        new GlideRoundTransform(mContext, 3))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Glide.with(App.context).load(item.getPath()).into(imageView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        TextView titleTv = helper.getView(R.id.titleTv);
        TextView contentTv = helper.getView(R.id.contentTv);
        if (TextUtils.isEmpty(item.getTitle())) {
            titleTv.setVisibility(View.GONE);
            titleTv.setText("");
        } else {
            titleTv.setVisibility(View.VISIBLE);
            if (item.isHasQuestion()) {
                titleTv.setText("已加锁");
            } else {
                titleTv.setText(item.getTitle());
            }
        }

        if (item.isHasQuestion()) {
            contentTv.setText("已加锁");
        } else {
            contentTv.setText(item.getContent());
        }

        // Same mapping as ItemAdapter: an empty link gives the text icon, getType 3 gives music, 4
        // gives movie, and anything else gives the link icon.
        if (TextUtils.isEmpty(item.getLink())) {
            helper.setImageResource(R.id.typeIv, R.drawable.ic_text);
        } else {
            int type = TypeUtil.getType(item.getLink());
            if (type == 3) {
                helper.setImageResource(R.id.typeIv, R.drawable.ic_music_black);
            } else if (type == 4) {
                helper.setImageResource(R.id.typeIv, R.drawable.ic_movie_black);
            } else {
                helper.setImageResource(R.id.typeIv, R.drawable.ic_link_black);
            }
        }

        // A stored time in milliseconds wins. Otherwise the file's lastModified is shown; Java
        // returns 0 for a missing file, which prints the epoch start in local time. An empty path
        // leaves timeTv untouched.
        if(item.getTime()>0) {
            helper.setText(R.id.timeTv, sdf.format(new Date(item.getTime())));
        }else {
            String path = item.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                long lastModified = file.lastModified();
                helper.setText(R.id.timeTv, sdf.format(lastModified));
            }
        }
    }
}
