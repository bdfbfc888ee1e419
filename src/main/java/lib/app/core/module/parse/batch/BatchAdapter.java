package lib.app.core.module.parse.batch;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.parse.shortvideo.BatchRsDyActivity;

import org.json.JSONObject;

import java.util.List;

import shared.app.core.Decryptor;

/** The videos of a profile: the cover and the description of each entry. */
public class BatchAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public BatchAdapter(BatchRsDyActivity activity, int layoutResId, List<JSONObject> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // the keys BatchRsDyActivity reads and writes the entries under
        helper.setText(R.id.titleTv, item.optString(Decryptor.decrypt(new byte[]{}, new byte[]{})));
        ImageView cover = helper.getView(R.id.thumb);
        Glide.with(mContext).load(item.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}))).into(cover);
    }
}
