/*
 * Binds each saved CmdInfo to a row with its title, intro, command text and save time.
 */
package app.command;

import com.cyrovia.md5.R;

import android.text.TextUtils;
import android.widget.TextView;

import app.cmd.CmdInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<CmdInfo, BaseViewHolder> {
    /**
     * The pattern separates hour and minute with a dash, not a colon.
     */
    public final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH-mm");
    public TaskAdapter(List<CmdInfo> entities) {
        super(R.layout.item_entity, entities);

    }

    @Override
    public void convert(BaseViewHolder holder, CmdInfo item) {
        TextView textView = (TextView) holder.getView(R.id.title);
        TextView introView = (TextView) holder.getView(R.id.intro);
        TextView timeView = (TextView) holder.getView(R.id.time);
        textView.setText(item.getTitle());
        String intro = item.getIntro();
        // An empty or null intro shows a placeholder instead of a blank line.
        if (TextUtils.isEmpty(intro)) {
            introView.setText("空");
        } else {
            introView.setText(intro);
        }
        holder.setText(R.id.copy,item.getCmd());
        timeView.setText(dateFormat.format(new Date(item.getTime())));
    }
}
