package app.main.core.ui.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrovia.md5.app.video.DetailActivity;
import com.cyrovia.md5.util.Utils;
import com.cyrovia.rr.RRDetailActivity;
import com.cyrovia.rr.app.RrAppDetailActivity;
import com.cyrovia.taojushe.TjsDetailActivity;
import com.cyrovia.xigua.XgDetailActivity;

/** Puts a loaded cover into a detail page: sharp in the thumbnail, blurred behind the header. */
public class ThumbTarget extends CustomTarget<Bitmap> {

    private final ImageView thumbIv;
    private final View blurLayout;

    public ThumbTarget(DetailActivity activity) {
        thumbIv = activity.thumbIv;
        blurLayout = activity.blurLayout;
    }

    public ThumbTarget(RrAppDetailActivity activity) {
        thumbIv = activity.thumbIv;
        blurLayout = activity.blurLayout;
    }

    public ThumbTarget(RRDetailActivity activity) {
        thumbIv = activity.thumbIv;
        blurLayout = activity.blurLayout;
    }

    public ThumbTarget(TjsDetailActivity activity) {
        thumbIv = activity.thumbIv;
        blurLayout = activity.blurLayout;
    }

    public ThumbTarget(XgDetailActivity activity) {
        thumbIv = activity.thumbIv;
        blurLayout = activity.blurLayout;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        thumbIv.setImageBitmap(resource);
        Bitmap small = Bitmap.createScaledBitmap(resource, Math.max(1, resource.getWidth() / 8),
                Math.max(1, resource.getHeight() / 8), true);
        blurLayout.setBackground(new BitmapDrawable(blurLayout.getResources(), Utils.fastBlur(small, 5)));
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
