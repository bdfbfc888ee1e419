package core.app.main.feature.parse.shortvideo.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.parse.shortvideo.frag.ShortVideoListFrag;

import java.util.List;

import item.VideoItem;

/** The saved videos: a frame of each and its title. */
public class VideoListAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {

    public VideoListAdapter(ShortVideoListFrag fragment, int layoutResId, List<VideoItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem item) {
        helper.setText(R.id.titleTv, item.getTitle());
        ImageView thumb = helper.getView(R.id.thumb);
        Glide.with(mContext).load(item.getPath()).into(thumb);
    }
}
