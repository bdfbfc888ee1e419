/*
 * Hub screen that lets the user pick a folder, a video or image, audio or any file, then sends
 * each successful pick on to Md5RsActivity by retargeting the returned Intent. It shows a banner
 * ad at start, and on the first launch the options menu opens by itself after a short delay. The
 * menu leads to help, history and a single-choice dialog whose index is stored through
 * PrefsHelper. As EvviRiaView it takes presenter callbacks, and only the batch callbacks show
 * dialogs. Confirming the batch dialog calls back into the presenter's batchModify.
 */
package com.cyrovia.md5.app.md5;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.HistoryActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.Utils;
import com.zhihu.matisse.MimeType;

import d5.PermissionChecker;

import app.evviria.EvviRiaView;
import app.evviria.EvviRiaPresenter;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import app.util.AppConfig;
import app.util.FileHelper;

import app.ads.AdHelper;

import com.zhihu.matisse.Matisse;

import com.zhihu.matisse.engine.impl.GlideEngine;

import file.chooser.ChooserOptions;
import file.chooser.FileChooser;

import r5.StringDecoder;

import app.common.PrefsHelper;

public class Md5Activity extends BaseMvpActivity<EvviRiaPresenter> implements EvviRiaView {

    /**
     * Labels for the choice dialog, loaded in initView. showChoiceDialog reads them, so it must
     * not run before the view has been set up.
     */
    public String[] choiceNames;

    @Override
    public int getLayoutId() {
        return R.layout.activity_md5;
    }

    @Override
    public void initView() {
        initTitle(getString(R.string.homeMenuTitleMd5));
        choiceNames = getResources().getStringArray(R.array.choice_dialog);
        initAd();
    }

    @Override
    public void initData() {
        // getPreferences is private to this activity. The flag defaults to true and is cleared
        // with commit before the menu is scheduled, so the menu opens by itself only on the first
        // launch.
        boolean isFirst = getPreferences(Context.MODE_PRIVATE).getBoolean(StringDecoder.decode("", ""), true);
        if (isFirst) {
            getPreferences(Context.MODE_PRIVATE).edit().putBoolean(StringDecoder.decode("", ""), false).commit();
            // Posted to a Handler with an 800 ms delay instead of called at once, so the menu
            // opens after initData has returned.
            new Handler().postDelayed(this::openMenu, 800);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_dir_type1).setOnClickListener(this::checkAndSelectDir);
        findViewById(R.id.btn_media_type1).setOnClickListener(this::showMediaChooser);
    }

 //region ---------- UI操作 ----------

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public EvviRiaPresenter createPresenter() {
        return new EvviRiaPresenter();
    }

    /** 初始化广告 */
    public final void initAd() {
        ViewGroup adContainer = findViewById(R.id.adLayout);
        new AdHelper(this).showBannerAd(adContainer);
    }

    private void showMediaChooser(View v) {
        new AlertDialog.Builder(this)
                .setItems(new String[]{
                        getString(R.string.videoSelect),
                        getString(R.string.pictureSelect)
                }, (dialog, which) -> {
                    // Permission is checked only after a list entry is chosen. If it is missing, a
                    // request is made and the pick is dropped, so the user must choose again once
                    // it is granted.
                    if (!new PermissionChecker().hasPermission(this)) {
                        new PermissionChecker().requestPermission(this);
                        return;
                    }
                    // Index 0 is the first entry (video); any other index, here only the picture
                    // entry, picks images.
                    Set<MimeType> mimeTypes = which == 0
                            ? MimeType.ofVideo()
                            : MimeType.ofImage();

                    // Allows one item, with camera capture off. The result comes back to
                    // onActivityResult under request code 124.
                    Matisse.from(this)
                            .choose(mimeTypes, false)
                            .countable(true)
                            .capture(false)
                            .maxSelectable(1)
                            .spanCount(1)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .forResult(124);
                })
                .show();
    }

    private void checkAndSelectDir(View v) {
        if (new PermissionChecker().hasPermission(this)) {
            // null is passed because selectDir never reads its View.
            selectDir(null);
        } else {
            new PermissionChecker().requestPermission(this);
        }
    }

    //endregion

 //region ---------- 文件夹选择 ----------

    public void selectDir(View v) {
        // Until the user presses the neutral button, every call shows a notice before the folder
        // picker. The positive button opens the picker without clearing the flag, and cancel opens
        // nothing.
        boolean isFirst = getPreferences(Context.MODE_PRIVATE).getBoolean(StringDecoder.decode("", ""), true);
        if (isFirst) {
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(StringDecoder.decode("", ""))
                    .setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
                        openFolderPicker();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setNeutralButton(StringDecoder.decode("", ""), (dialog, which) -> {
                        getPreferences(Context.MODE_PRIVATE).edit().putBoolean(StringDecoder.decode("", ""), false).commit();
                        openFolderPicker();
                    })
                    .show();
        } else {
            openFolderPicker();
        }
    }

    public final void openFolderPicker() {
        ChooserOptions config = new ChooserOptions();
        // The picker starts from the single root path from Utils and hides hidden files. Its
        // result returns under request code 161.
        config.items = Arrays.asList(Utils.getRootPath());
        config.showHidden = false;
        config.header = StringDecoder.decode("", "");
        config.message = "";
        startActivityForResult(FileChooser.createIntent(getApplicationContext(), config), 161);
    }

    //endregion

 //region ---------- Activity生命周期 ----------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data or any result other than RESULT_OK is dropped, so a cancelled pick opens no
        // result screen.
        if (data == null) return;
        if (resultCode != RESULT_OK) return;
        // The returned Intent is reused: the request and result codes are added as extras and its
        // target is switched to Md5RsActivity. That screen therefore gets the picker's own extras
        // plus the code of the picker that produced them, for example 161 for folders or 124 for
        // media.
        data.putExtra(StringDecoder.decode("", ""), requestCode);
        data.putExtra(StringDecoder.decode("", ""), resultCode);
        data.setClass(this, Md5RsActivity.class);
        startActivity(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

 //endregion

 //region ---------- 选择器 ----------

    public void selectPic(View v) {
        if (new PermissionChecker().hasPermission(this)) {
            MediaSelectActivity.selectImg(this, 167);
        } else {
            new PermissionChecker().requestPermission(this);
        }
    }

    public void selectVideo(View v) {
        if (new PermissionChecker().hasPermission(this)) {
            MediaSelectActivity.selectMultiVideo(this, 162, 999);
        } else {
            new PermissionChecker().requestPermission(this);
        }
    }

    public void selectAudio(View v) {
        // Unlike the other pickers, audio selection does not check permission first.
        MediaSelectActivity.selectAudio(this, 606, StringDecoder.decode("", ""));
    }

    public void selectAny(View v) {
        if (new PermissionChecker().hasPermission(this)) {
            FileHelper.openFileChooser(this, 166);
        } else {
            new PermissionChecker().requestPermission(this);
        }
    }

    //endregion

 //region ---------- 菜单 ----------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help, history, choice and home are handled here and return true. Any other id falls
        // through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_help: {
                Intent intent = new Intent(Md5Activity.this, WebviewActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                intent.putExtra(StringDecoder.decode("", ""), AppConfig.md5HelpUrl);
                startActivity(intent);
                return true;
            }
            case R.id.action_history: {
                Intent intent = new Intent(Md5Activity.this, HistoryActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                startActivity(intent);
                return true;
            }
            case R.id.action_choice:
                showChoiceDialog();
                return true;
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void openMenu() {
        openOptionsMenu();
    }

    public final void showChoiceDialog() {
        // The saved index defaults to 0 and marks the preselected entry. The cast needs the stored
        // value to unbox to an int.
        final int defaultMode = (int) PrefsHelper.get(StringDecoder.decode("", ""), 0);
        new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", "")).setSingleChoiceItems(choiceNames, defaultMode, (dialog, i) -> {
            // Tapping an entry saves its index at once and closes the dialog, with no separate
            // confirm step.
            PrefsHelper.put(StringDecoder.decode("", ""), i);
            dialog.dismiss();
        }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.md5menu, menu);
        return true;
    }

 //endregion

 //region ---------- EvviRiaView 回调 ----------

    @Override
    public void refreshBtnStatus() {
    }

    @Override
    public void showGetMd5(String msg) {
    }

    @Override
    public void showModifyMd5(String msg) {
    }

    @Override
    public void showBatchDg(File[] files, int choice, String msg) {
        // The presenter supplies the message. Cancel leaves the files alone, and only the positive
        // button passes the same files and choice on to batchModify.
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(msg)
                .setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> confirmBatch(files, choice, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void confirmBatch(File[] files, int choice, DialogInterface dialog, int which) {
        // The dialog and button index are unused here; they are present only so the method matches
        // the click-listener signature.
        presenter.batchModify(files, choice);
    }

    @Override
    public void showBatchRs(int sum, int sucNum, int errNum) {
        // The decoded format receives the total, success and error counts in that order, for
        // example 10, 8 and 2.
        String msg = String.format(StringDecoder.decode("", ""), sum, sucNum, errNum);

        new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setMessage(msg)
                .setPositiveButton(StringDecoder.decode("", ""), Md5Activity::dismissDialog)
                .show();
    }

    /**
     * Static so it can serve as a method reference for the result dialog's button, which only
     * closes the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    //endregion
}
