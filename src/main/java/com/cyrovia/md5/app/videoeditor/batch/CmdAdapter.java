/*
 * Binds each CmdInfo to one list row, filling in its title, intro, command text and a formatted
 * timestamp.
 */
package com.cyrovia.md5.app.videoeditor.batch;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.cmd.CmdInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import r5.StringDecoder;

public class CmdAdapter extends BaseQuickAdapter<CmdInfo, BaseViewHolder> {

    /**
     * A single formatter is created per adapter and reused for every row.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("", ""));
    public CmdAdapter(List<CmdInfo> data) {
        super(2131493170, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CmdInfo item) {
        TextView tv_title = helper.getView(2131297504);
        TextView tv_intro = helper.getView(2131296633);
        TextView tv_time = helper.getView(2131297555);
        tv_title.setText(item.getTitle());
        String intro = item.getIntro();
        // TextUtils.isEmpty is true for both null and "", so either case gets the fallback text.
        if (TextUtils.isEmpty(intro)) {
            tv_intro.setText(StringDecoder.decode("", ""));
        }else {
            tv_intro.setText(intro);
        }
        helper.setText(2131296555, item.getCmd());
        // getTime is read as epoch milliseconds through Date(long).
        tv_time.setText(dateFormat.format(new Date(item.getTime())));
    }
}
