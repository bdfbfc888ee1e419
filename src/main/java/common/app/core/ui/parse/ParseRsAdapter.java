package common.app.core.ui.parse;

import android.text.TextUtils;
import android.widget.CheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.parse.ShortVideoRsDialog;
import com.cyrovia.md5.model.dao.entity.VideoInfo;

import java.util.List;

/** The streams of a parsed short video; the one picked in the sheet is checked. */
public class ParseRsAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
    private final ShortVideoRsDialog dialog;

    public ParseRsAdapter(ShortVideoRsDialog dialog, int layoutResId, List<VideoInfo> data) {
        super(layoutResId, data);
        this.dialog = dialog;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        CheckedTextView textView = helper.getView(R.id.linkTv);
        textView.setText(TextUtils.isEmpty(item.getDescription()) ? item.getLink() : item.getDescription());
        textView.setChecked(helper.getAdapterPosition() == ShortVideoRsDialog.getSelectedIndex(dialog));
    }
}
