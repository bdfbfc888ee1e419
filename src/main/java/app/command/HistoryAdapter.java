/*
 * Binds each history entry, a JSON object, to a row showing its cmd text and its time formatted by
 * ShareUtils2.formatTime.
 */
package app.command;

import android.widget.TextView;

import androidx.media.R;

import utils.ShareUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

public class HistoryAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public HistoryAdapter(List<JSONObject> data) {
        super(2131493184, data);
    }

    @Override
    public void convert(BaseViewHolder holder, JSONObject item) {

        TextView firstTextView = (TextView) holder.getView(2131297404);
        TextView secondTextView = (TextView) holder.getView(R.id.text2);
        String cmd=item.optString("cmd");
        // optLong yields 0 when the entry has no time.
        long time=item.optLong("time");
        firstTextView.setText(cmd);
        secondTextView.setText(ShareUtils2.formatTime(time));
    }

}
