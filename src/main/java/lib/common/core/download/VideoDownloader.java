package lib.common.core.download;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.app.buyvip.BuyVipActivity;

/**
 * The notice shown when a member-only feature is used without membership: it offers the
 * membership screen.
 */
public class VideoDownloader {
    private final Activity activity;

    public VideoDownloader(Activity activity) {
        this.activity = activity;
    }

    public void showTip(Activity host, boolean cancelable) {
        new AlertDialog.Builder(host)
                .setTitle(android.R.string.dialog_alert_title)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(new Intent(activity, BuyVipActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

}
