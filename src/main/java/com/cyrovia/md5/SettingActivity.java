/*
 * Drives a settings screen whose rows open other screens, show dialogs or run file tasks.
 * initListener points most rows at the shared onClick dispatcher. The about and trial-time rows
 * also get long-click handlers, and the auth-data row goes straight to openWebview. Dialog buttons
 * route to small callbacks that start the reward video screen, run AssetCopyHelper.exportAssets,
 * or fire an external view intent. File work, clearing the movies folder and copying an internal
 * file to the public downloads folder, runs on plain new threads, and the matching toasts are
 * shown before that work finishes.
 */
package com.cyrovia.md5;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.AboutActivity;
import com.cyrovia.md5.app.hxad.RewardVideoActivity;

import app.data.AssetCopyHelper;

import java.io.File;

import app.util.AppConfig;
import app.util.FileHelper;
import app.common.ToastUtils;

import mvp.BasePresenter;

import r5.StringDecoder;

import app.common.PrefsHelper;

public class SettingActivity extends BaseMvpActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initView() {
        initTitle(StringDecoder.decode("", ""));
        // When AppConfig.showExtras is false, the sponsor and donate rows are set to GONE so they
        // take no layout space; the sponsor row still gets a click listener in initListener but
        // cannot be tapped while hidden.
        if (!AppConfig.showExtras) {
            findViewById(R.id.settingSponRl).setVisibility(View.GONE);
            findViewById(R.id.settingDonateRl).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.settingCheckForUpdateRl).setOnClickListener(this);
        findViewById(R.id.settingAssetsRl).setOnClickListener(this);
        findViewById(R.id.settingFeedback).setOnClickListener(this);
        findViewById(R.id.settingSponRl).setOnClickListener(this);
        findViewById(R.id.settingAbout).setOnClickListener(this);
        findViewById(R.id.userAgreement).setOnClickListener(this);
        findViewById(R.id.privacyPolicy).setOnClickListener(this);
        findViewById(R.id.etrialTimeRl).setOnClickListener(this);
        // Long-click handlers return true, which consumes the gesture, so the same row's onClick
        // is not also delivered for that press.
        findViewById(R.id.settingAbout).setOnLongClickListener(this::exportFileOnLongClick);
        findViewById(R.id.etrialTimeRl).setOnLongClickListener(this::resetFlagOnLongClick);
        // This row bypasses the onClick dispatcher and is handled only by openWebview.
        findViewById(R.id.settingAuthDataRl).setOnClickListener(this::openWebview);
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view id through a chain of checks, each ending in return; an id with no
        // matching branch does nothing.
        int id = v.getId();
        if (id == R.id.settingAssetsRl) {
            // getExternalFilesDir can return null when shared storage is unavailable, so the check
            // guards against that; in that case, or if the folder does not exist yet, nothing is
            // deleted and no toast appears.
            File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (dir != null && dir.exists()) {
                // Deletion runs on a new thread while the toast below is shown at once, so the
                // message appears before the files are actually gone.
                new Thread(() -> deleteFiles(dir)).start();
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
            return;
        }
        if (id == R.id.settingSponRl) {
            // The neutral button opens the reward video screen, the positive button runs the asset
            // export through onUpdateConfirm, and cancel only dismisses.
            new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setNeutralButton(StringDecoder.decode("", ""), this::openRewardVideo).setPositiveButton(StringDecoder.decode("", ""), this::onUpdateConfirm).setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
        if (id == R.id.settingFeedback) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), AppConfig.feedbackUrl);
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // Launching goes through ToastUtils.startActivity with the tapped view passed along,
            // rather than through plain startActivity.
            ToastUtils.startActivity(this, v, intent);
            return;
        }
        if (id == R.id.settingAbout) {
            Intent intent = new Intent(this, AboutActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            ToastUtils.startActivity(this, v, intent);
            return;
        }
        if (id == R.id.userAgreement) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), AppConfig.userUrl);
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.userAgreement));
            ToastUtils.startActivity(this, v, intent);
            return;
        }
        if (id == R.id.privacyPolicy) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), AppConfig.privacyPolicyUrl);
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.privacyPolicy));
            ToastUtils.startActivity(this, v, intent);
            return;
        }
        if (id == R.id.etrialTimeRl) {
            new AlertDialog.Builder(this).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null).show();
            return;
        }
        if (id == R.id.settingCheckForUpdateRl) {
            // The positive button, labelled with the reviews string, hands off to openStore.
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("", "")).setPositiveButton(R.string.reviews, this::openStore).setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
    }

    /**
     * Matches the DialogInterface.OnClickListener signature so it can be passed as a method
     * reference; both arguments are ignored, and a new AssetCopyHelper is created on every press.
     */
    private void onUpdateConfirm(DialogInterface dialogInterface, int which) {
        AssetCopyHelper dialogHelper = new AssetCopyHelper();
        dialogHelper.exportAssets(this);
    }

    private void openRewardVideo(DialogInterface dialogInterface, int which) {
        startActivity(RewardVideoActivity.class);
    }

    private void openStore(DialogInterface dialog, int which) {
        // startActivity throws ActivityNotFoundException when no installed app handles the intent;
        // the catch turns that, or any other exception, into a short toast instead of a crash.
        try {
            startActivity(new Intent(StringDecoder.decode("", ""), Uri.parse(StringDecoder.decode("", ""))));
        } catch (Exception e) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    private void openWebview(final View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        startActivity(intent);
    }

    /**
     * Only entries for which isFile is true are listed, so subdirectories and their contents stay
     * in place. listFiles returns null when the path is not a directory or cannot be read, which
     * the check skips. A failed delete of a single file is ignored.
     */
    public static void deleteFiles(File file) {
        File[] files = file.listFiles(File::isFile);
        if (files != null)
            for (File f : files)
                //noinspection ResultOfMethodCallIgnored
                f.delete();
    }

    // 导出文件到下载目录
    private boolean exportFileOnLongClick(final View v) {
        // The source file is resolved inside the app's private files directory.
        final File file = new File(getFilesDir(), StringDecoder.decode("", ""));
        if (!file.exists()) {
            ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));
        } else if (file.length() < 10) {
            ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));
        } else {
            ToastUtils.showWithDuration(getApplicationContext(), StringDecoder.decode("", ""), Toast.LENGTH_LONG);
            // The copy runs off the UI thread; the long toast announces it before the copy
            // completes, and no outcome is reported back.
            new Thread(() -> copyToDownloads(file)).start();
        }
        return true;
    }

    /**
     * The destination is a fixed file name in the shared downloads directory returned by
     * Environment.getExternalStoragePublicDirectory.
     */
    public static void copyToDownloads(File file) {
        FileHelper.copyFile(file, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                StringDecoder.decode("", "")));
    }

    private boolean resetFlagOnLongClick(final View v) {
        // PrefsHelper.getString falls back to "" when the key is absent, so equals is never called
        // on null. Only an exact match writes Boolean.TRUE under a second key and shows a toast;
        // otherwise the long press is consumed silently.
        if (PrefsHelper.getString(StringDecoder.decode("", ""), "").equals(StringDecoder.decode("", ""))) {
            PrefsHelper.put(StringDecoder.decode("", ""), Boolean.TRUE);
            ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));
        }
        return true;
    }

}
