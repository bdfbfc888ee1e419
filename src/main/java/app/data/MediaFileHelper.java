/*
 * Copies finished media into shared storage and offers follow-up actions. moveToMovies copies a
 * file into a subfolder of the public Movies directory and shows a dialog whose buttons open
 * MediaTabActivity, share the app or, when ads are enabled, rerun the asset export. It then asks
 * the media scanner to index the copy. saveDocument copies a document into a new video entry.
 */
package app.data;

import app.App;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import app.common.ShareHelper;
import app.ffmpeg.MediaFiles;
import app.media.MediaTabActivity;
import app.util.AppConfig;
import app.util.FileHelper;
import app.util.FileUtils;

import com.umeng.umzid.R;

import java.io.File;

import strings.StringLookup;

/**
 * 媒体文件辅助类
 * 用于复制文件到媒体目录和分享应用
 */
public class MediaFileHelper {
    
    public static void moveToMovies(File file, Activity act) {
        File moviePath = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                StringLookup.lookup("", ""));
        if (!moviePath.exists()) {
            moviePath.mkdirs();
        }
        File dest = new File(moviePath, file.getName());
        
        // A name that does not match the pattern keeps its full text and gets the suffix appended
        // after it.
        if (!file.getName().matches(StringLookup.lookup("", ""))) {
            dest = new File(moviePath, file.getName() + StringLookup.lookup("", ""));
        }
        FileHelper.copyFile(file, dest);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(2131820603)
                .setNeutralButton(2131820792, (dialog, id) -> openLoginPage(act, dialog, id))
                .setPositiveButton(2131820958, (dialog, id) -> shareApp(act, dialog, id))
                .setNegativeButton(android.R.string.cancel, null);
        new AssetCopyHelper().addRetryButton(builder, act);
        builder.show();
        
        // Scanning after the copy lets the gallery list the new file. The scan is asynchronous and
        // its result is ignored.
        MediaScannerConnection.scanFile(App.context, new String[]{dest.getAbsolutePath()},
                null, null);
    }

    /**
     * 打开 MediaTabActivity 页面
     */
    public static void openLoginPage(Activity activity, DialogInterface dialogInterface, int number) {
        Intent intent = new Intent(activity, MediaTabActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 分享应用
     */
    public static void shareApp(Activity activity, DialogInterface dialog, int whichButton) {
        String appName = ((Activity)activity).getResources().getString(R.string.app_name);
        String title = appName + "";
        // The share text joins the app name, a fixed string and the fallback host, while the title
        // is the bare app name.
        String text = appName + StringLookup.lookup("", "") +
                AppConfig.fallbackHost;
        ShareHelper.share(((Activity)activity),
                StringLookup.lookup("", ""),
                title,
                text, StringLookup.lookup("", ""),
                null);
    }

    public void saveDocument(DocumentFile docFile) {
        String name = docFile.getName();
        // Renaming applies only when the document exists; otherwise its name is passed through
        // unchanged.
        if (docFile.exists()) {
            if (name.startsWith(StringLookup.lookup("", ""))) {
                // A name with this prefix is replaced by the decimal absolute value of its hash
                // code, so the original text is dropped.
                name = Math.abs(name.hashCode()) + "";
            }
            if (!name.endsWith(StringLookup.lookup("", ""))) {
                name += StringLookup.lookup("", "");
            }
        }
        Uri newFile = MediaFiles.insertVideoUri(name,
                StringLookup.lookup("", ""));
        
        FileUtils.copyFile(docFile, newFile);
    }

    /**
     * 显示确认对话框
     */
    public void showConfirmDialog(Activity act, DialogInterface.OnClickListener clickListener) {
        // OK runs the caller's listener, while Cancel has no listener and only closes the dialog.
        new AlertDialog.Builder(act)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(2131820665)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
