/*
 * Binds each DownloadTask to an item_download_task row. The row shows the task name, or fallback
 * text when the name is empty, plus a progress line chosen by the DownloadProgress status code.
 */
package com.cyrovia.md5.app.m3u8;

import events.DownloadProgress;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import app.task.DownloadTask;

import java.util.List;
import java.util.Locale;

import app.util.FileHelper;

import r5.StringDecoder;

public class M3u8DownAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {
    public M3u8DownAdapter(List data) {
        super(R.layout.item_download_task, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DownloadTask item) {
        TextView nameView = helper.getView(R.id.task_name);
        TextView progressView = helper.getView(R.id.task_progress);

        if (TextUtils.isEmpty(item.getName())) {
            nameView.setText(StringDecoder.decode("", ""));
        } else {
            nameView.setText(item.getName());
        }
        DownloadProgress progress = item.getProgress();
        if (progress != null) {
            // Status 1 shows percent, speed and current size. Speed is currentSize minus lastSize,
            // formatted; for example 5,242,880 − 4,194,304 gives 1,048,576 bytes since the
            // previous sample.
            if (progress.getStatus() == 1) {
                String speed = FileHelper.formatSize(progress.getCurrentSize() - progress.getLastSize()) + StringDecoder.decode("", "");

                progressView.setText(String.format(Locale.getDefault(), StringDecoder.decode("", ""),
                        progress.getPercent(), speed, FileHelper.formatSize(progress.getCurrentSize())));
            } else if (progress.getStatus() == 2) {
                progressView.setText(String.format(Locale.getDefault(), StringDecoder.decode("", ""),
                        progress.getPercent()));
            } else if (progress.getStatus() == 3) {
                progressView.setText(StringDecoder.decode("", ""));
            } else {
                progressView.setText(StringDecoder.decode("", ""));
            }
        } else {
            progressView.setText(StringDecoder.decode("", ""));
        }
    }
}
