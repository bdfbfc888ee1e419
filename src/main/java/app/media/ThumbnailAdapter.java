package app.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.TextUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import media.model.MediaItem;

import java.util.List;

import format.CountFormatter;

public class ThumbnailAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {


    public ThumbnailAdapter(List<MediaItem> data) {
        super(R.layout.item_video_thumbnail, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaItem item) {
        TextView tv = helper.getView(R.id.tv_video_info);

        ImageView imgView = helper.getView(R.id.video_item_img);
        TextView countText = helper.getView(R.id.tv_count);
        tv.setText(TextUtils2.formatRelativeTime(item.getTime()));

        ((RequestBuilder) Glide.with(mContext).load(item.getPath()).c()).into(imgView);

        if (item.getCount() > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(CountFormatter.format(item.getCount()));
        } else {
            countText.setVisibility(View.GONE);
        }
    }
}
