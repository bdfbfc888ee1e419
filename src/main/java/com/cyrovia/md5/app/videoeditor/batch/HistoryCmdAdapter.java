/*
 * Binds each saved history record, a JSONObject, to an item_cmd_history row, putting the command
 * string in one TextView and the stored time, read as a long and formatted by DateFormatter, in
 * another.
 */
package com.cyrovia.md5.app.videoeditor.batch;

import android.widget.TextView;

import androidx.media.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

import r5.StringDecoder;

import t6.DateFormatter;

public class HistoryCmdAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public HistoryCmdAdapter(List<JSONObject> data) {
        super(com.cyrovia.md5.R.layout.item_cmd_history, data);
    }

    @Override
    public void u(BaseViewHolder helper, JSONObject item) {
        TextView text1 = (TextView) helper.h(com.cyrovia.md5.R.id.cmdText);
        TextView text2 = (TextView) helper.h(R.id.text2);
        // Missing keys fall back to the optString and optLong defaults, an empty string and 0.
        String cmd = item.optString(StringDecoder.decode("", ""));
        long time = item.optLong(StringDecoder.decode("", ""));
        text1.setText(cmd);
        text2.setText(DateFormatter.format(time));
    }
}
