/*
 * Binds each album entry, a JSONObject, into a list row: a centre-cropped image plus name and size
 * texts, for the folder dialog opened by MediaSelectActivity.
 */
package app.media6;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.media.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.App;

import org.json.JSONObject;

public class FolderListAdapter extends BaseQuickAdapter {

    private MediaSelectActivity mediaSelectActivity;

    public FolderListAdapter(MediaSelectActivity mediaSelectActivity, int viewId, List data) {
        super(viewId, data);
        this.mediaSelectActivity = mediaSelectActivity;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list must be a JSONObject, or this cast throws
        // ClassCastException.
        bindItemView(helper, (JSONObject) item);
    }

    public void bindItemView(BaseViewHolder helper, JSONObject jo) {
        ImageView view = helper.getView(R.id.icon);
        String thumb = jo.optString("thumb");
        String filePath = jo.optString("path");
        // optString yields "" for a missing key, so an entry without "thumb" falls back to loading
        // its "path" directly.
        if (!TextUtils.isEmpty(thumb)) {
            Glide.with(App.context).load(thumb).centerCrop().into(view);
        } else {
            Glide.with(App.context).load(filePath).centerCrop().into(view);
        }
        helper.setText(2131297048, jo.optString("name"));
        helper.setText(2131297312, jo.optString("size"));
    }
}
