package shared.app.core.feature.parse.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.parse.shortvideo.BatchRsKsActivity;

import java.util.List;

/** The titles of a profile's videos, one a cell. */
public class BatchParseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BatchParseAdapter(BatchRsKsActivity activity, int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.titleTv, item);
    }
}
