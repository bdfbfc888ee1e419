package app.media;

import android.widget.TextView;

import app.common.TextUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import media.model.MediaItem;

import java.util.List;

import app.util.FileHelper;

import format.CountFormatter;

public class DetailListAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {


    public DetailListAdapter(List<MediaItem> data) {
        super(R.layout.item_detail_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaItem item) {
        TextView indexTv = helper.getView(R.id.index_text);
        TextView tv = helper.getView(R.id.tv_video_info);
        TextView sizeTv = helper.getView(R.id.size_text);
        TextView countTv = helper.getView(R.id.count_text);
        tv.setText(TextUtils2.formatRelativeTime(item.getTime()));
        indexTv.setText(item.getIndex() + "");
        countTv.setText(CountFormatter.format(item.getCount()));
        sizeTv.setText(FileHelper.formatFileSize(item.getSize()));
    }
}
