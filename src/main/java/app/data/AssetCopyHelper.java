/*
 * Exports a bundled asset into a newly inserted shared image entry and shows a toast whose text
 * depends on whether another app is installed. It can also add a dialog button that runs the same
 * export again.
 */
package app.data;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.App;
import app.ffmpeg.MediaFiles;
import app.util.AppConfig;
import app.util.AppInstallUtils;
import app.util.FileHelper;
import app.common.ToastUtils;

import strings.StringLookup;

/**
 * 资产复制辅助类
 * 将资产文件复制到外部存储，支持重试
 */
public class AssetCopyHelper {
    
    /**
     * 复制资产到URI
     */
    public static void copyAssetToUri() {
        Uri newFile = MediaFiles.insertImageUri(StringLookup.lookup("", ""),
                StringLookup.lookup("", ""));
        try {
            // Any failure while opening or copying is printed and swallowed, so callers get no
            // signal that the export failed.
            FileHelper.copyStreamAndClose(App.context.getAssets().open(StringLookup.lookup("", "")),
                    App.context.getContentResolver().openOutputStream(newFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重试按钮点击事件
     */
    private void retry(Activity activity, DialogInterface dialog, int which) {
        // The dialog and button arguments are ignored, and each retry reruns the whole export,
        // including the launch attempt, the toast and another copy.
        exportAssets(activity);
    }

    /**
     * 导出资产
     */
    public void exportAssets(Activity activity) {
        if (AppInstallUtils.isAppInstalled(App.context)) {
            AppInstallUtils.launchWithTemplate(activity, AppConfig.reportUrl);
            ToastUtils.showLong(StringLookup.lookup("", ""));
        } else {
            ToastUtils.showLong(StringLookup.lookup("",
                    ""));
        }

        // The copy runs on a plain background thread in both branches, after the toast has been
        // queued.
        new Thread(() -> {
            copyAssetToUri();
        }).start();
    }

    /**
     * 添加重试按钮到对话框
     */
    public void addRetryButton(AlertDialog.Builder builder, Activity activity) {
        // Without the ads flag, the builder gets no extra button.
        if (AppConfig.adsEnabled) {
            builder.setNegativeButton(StringLookup.lookup("", ""), (dialog, which) -> retry(
                    activity, dialog, which
            ));
        }
    }

}
