/*
 * Binds each PicInfo row: the name comes from the part of the path after a looked-up separator,
 * and the picture is loaded with Glide (all disk caching, center crop). When the picture is ready,
 * the size and width-by-height texts are filled. If the item has no size yet, the file is fetched
 * on an IO thread and only its bounds are decoded. Width, height and byte size are written back
 * into the same PicInfo, so a later bind of that item takes the fast path. The two texts are then
 * updated on the main thread.
 */
package com.cyrovia.md5.adapter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Observable;
import strings.StringLookup;
import model.PicInfo;
import app.util.FileHelper;
import app.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicFilterListAdapter extends BaseQuickAdapter<PicInfo, BaseViewHolder> {
    public List items = new ArrayList<>();


    public PicFilterListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final PicInfo item) {
        final ImageView ivPic = helper.getView(2131296783);
        TextView tvSize = helper.getView(2131297312);
        TextView tvName = helper.getView(2131297048);
        TextView tvSize2 = helper.getView(2131297447);
        helper.addOnClickListener(2131296620);
        try {
            // If the separator is absent, lastIndexOf gives -1 and the +1 makes it 0, so the whole
            // path is shown. A null path throws inside the try and is only printed, and the name
            // view keeps its previous text.
            tvName.setText(item.path.substring(item.path.lastIndexOf(StringLookup.lookup("", "")) + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty path skips the Glide load, so no picture and no size are set for this
        // row.
        if (!TextUtils.isEmpty(item.path)) {
            Glide.with(mContext).load(item.path).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {

                // Not a RequestListener callback; it is reached only through onResourceReady. It
                // returns false so Glide still puts the drawable into ivPic.
                public boolean showSize(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // 已有尺寸信息时直接显示
                    if(item.size > 0){
                        tvSize.setText(FileHelper.formatFileSize(item.size));
                        tvSize2.setText(item.width + StringLookup.lookup("", "") + item.height);
                        return false;
                    }
                    // The item is emitted only when the download returns a file; otherwise the
                    // stream just completes and the texts are left as they are.
                    Observable.create(emitter -> {
                        File file = ImageUtils.downloadImageFile(item.path);
                        if (file != null){
                            // 只解析图片宽高，不加载像素
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds, decodeFile allocates no pixels and only
                            // fills outWidth and outHeight; these are -1 if the file cannot be
                            // decoded.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getAbsolutePath(),options);
                            int width = options.outWidth;
                            int height = options.outHeight;
                            // Writing into the shared item means the next convert for it sees size
                            // > 0. A zero-length or missing file keeps size 0, so the download is
                            // repeated on later binds.
                            item.width=width;
                            item.height=height;
                            item.size=file.length();
                            emitter.onNext(item);
                        }
                        emitter.onComplete();
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(result ->{
                                if(result != null && tvSize != null){
                                tvSize.setText(FileHelper.formatFileSize(item.size));
                                tvSize2.setText(item.width + StringLookup.lookup("", "") + item.height);
                            }});
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    // Returning false lets Glide carry on with its own failure handling; no size
                    // text is set on failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Sizes are shown only after a successful load, since only this callback calls
                    // showSize.
                    return showSize(resource,model,target,dataSource,isFirstResource);
                }
            }).centerCrop().into(ivPic);
        }
    }
}
