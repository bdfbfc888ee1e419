/*
 * Binds each DownloadTask to one row of item_download_task, showing its name in the title view and
 * a status-dependent line in the info view built from the task's MediaItem.
 */
package app.download;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import app.task.DownloadTask;

import app.util.FileHelper;

import java.util.List;
import java.util.Locale;

import app.model2.MediaItem;

public class DownloadTaskAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {
    public DownloadTaskAdapter(List<DownloadTask> data) {
        super(R.layout.item_download_task, data);
    }

    @Override
    public void convert(BaseViewHolder holder, DownloadTask task) {
        // 获取视图引用
        TextView titleText = (TextView) holder.getView(R.id.title);
        TextView info = (TextView) holder.getView(R.id.info);

        // 绑定标题
        if (TextUtils.isEmpty(task.getName())) {
            // A null or empty name falls back to a fixed placeholder title.
            titleText.setText("未知标题");
        } else {
            titleText.setText(task.getName());
        }

        // A null item, or any status other than 1, 2 or 3, leaves the info text unchanged.
        MediaItem mim = task.getMediaItem();
        if (mim != null) {
            if (mim.getStatus() == 1) {
                // The rate is the formatted result of getEndTime() minus getDuration() plus a
                // per-second suffix, so 3,000,000 and 1,000,000 give 2,000,000 formatted. The
                // percentage comes from getSpeed(), printed with two decimals.
                String speedStr=FileHelper.formatFileSize(mim.getEndTime() - mim.getDuration())+"/秒";
                info.setText(String.format(Locale.getDefault(), "进度:%.2f%% | 速度:%s | 已下载:%s", mim.getSpeed(), speedStr, FileHelper.formatFileSize(mim.getEndTime())));
            } else if (mim.getStatus() == 2) {
                info.setText(String.format(Locale.getDefault(), "合并转换中...%.2f%%", mim.getSpeed()));
            }else if(mim.getStatus()== 3){
                info.setText("下载完成");
            }
        }

    }


}
