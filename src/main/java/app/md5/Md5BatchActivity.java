/*
 * Lets the user pick what to process: a folder through a file chooser, one video or image through
 * a media picker, or audio, images and other files through MediaSelectActivity and FileHelper.
 * Every pick is started for a result with its own request code. onActivityResult forwards each
 * successful result Intent with that code added, so the request code is how the receiving screen
 * tells the sources apart. showBatchDg asks for confirmation and only then passes the files and
 * type to the presenter's batchModify, and showBatchRs reports the counts. The options menu opens
 * history, the plan choice stored under "plan", and a description page.
 */
package app.md5;

import engine.VideoLoadEngine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.WebActivity;
import app.ads.AdHelper;
import app.common.PrefsHelper;
import app.data.PermissionTipDialogs;
import app.media6.MediaSelectActivity;
import app.evviria.EvviRiaPresenter;
import app.evviria.EvviRiaView;
import app.picker2.MediaPicker;
import app.ui.RecyclerPageActivity;
import app.util.AppConfig;
import app.util.FileHelper;

import file.chooser.ChooserOptions;
import file.chooser.FileChooser;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.Utils;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

/**
 * Batch screen: the user picks a folder, a media file or any file, and each successful pick is
 * handed to Md5Activity. The presenter reports a batch to confirm and its result counts back
 * through EvviRiaView.
 */
public class Md5BatchActivity extends BaseMvpActivity<EvviRiaPresenter> implements EvviRiaView{

    /**
     * Plan labels loaded in initView. Their positions are the values showPlanDialog saves under
     * "plan", so reordering the array changes what stored values mean.
     */
    public String[] planNames;

    @Override
    public void getIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_md5_batch;
    }

    @Override
    public void initData() {
        // Activity-private preference. On the first launch only, the flag is cleared and the
        // options menu is opened 800 ms later. commit() writes synchronously, so the flag is
        // stored before the delayed call runs.
        boolean isFirst = getPreferences(MODE_PRIVATE).getBoolean("isFirst", true);
        if (isFirst) {
            getPreferences(MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
            new Handler().postDelayed(() -> openMenu(), 800);
        }
    }

    @Override
    public void initListener() {
        // Without the permission the buttons only show the request tip. Nothing retries the
        // action, so the user must tap again after granting.
        findViewById(R.id.btn_selectDir).setOnClickListener(v -> {
            if (new PermissionTipDialogs().hasCameraPermission(this)) {
                selectDir(null);
            } else {
                new PermissionTipDialogs().requestPermissionAndTip(this);
            }
        });
        findViewById(R.id.btn_selectMedia).setOnClickListener(v -> {
            // Item order matters: pickMedia treats index 0 as videos and any other index as
            // images.
            new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.menu_title_media), getString(R.string.menu_title_pic)}, (dialog, which) -> {
                pickMedia(dialog,which);
            }).show();
        });

    }

    @Override
    public void initView() {
        initTitle(getString(R.string.func_md5_batch));
        planNames = getResources().getStringArray(R.array.text_md5_plan);
        initBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_md5, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_history:
                Intent intent = new Intent(this, RecyclerPageActivity.class);
                intent.putExtra("title", "修改历史");
                startActivity(intent);
                return true;
            case R.id.menu_md5_plan:
                showPlanDialog();
                return true;
            case R.id.menu_desc:
                // Reuses the intent variable declared in the history case, since a declaration in
                // one case stays in scope for the later cases of the switch.
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "MD5相关说明");
                intent.putExtra("url", AppConfig.channelName);
                startActivity(intent);
                return true;
        }
        // Ids not handled above, including unknown menu items, go to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * These EvviRiaView callbacks are left empty, so calls to them have no effect on this screen.
     */
    @Override
    public void showGetMd5(String md5) {

    }

    @Override
    public void showModifyMd5(String md5) {

    }

    @Override
    public EvviRiaPresenter createPresenter() {
        return new EvviRiaPresenter();
    }

    @Override
    public void refreshBtnStatus() {

    }

    public final void initBanner() {
        ViewGroup banner = findViewById(R.id.iv_banner);
        new AdHelper(this).showSmallBanner(banner);
    }

    private void openMenu() {
        openOptionsMenu();
    }

    /**
     * which comes from the two-item list in initListener. The picker allows one item and its
     * result returns through onActivityResult with request code 124.
     */
    private void pickMedia(DialogInterface dialog, int which) {
        if (new PermissionTipDialogs().hasCameraPermission(this)) {
            Set<MimeType> mimeTypeSet = null;
            if (which == 0) {
                mimeTypeSet = MimeType.ofVideo();
            } else {
                mimeTypeSet = MimeType.ofImage();
            }
            MediaPicker.from(Md5BatchActivity.this).filter(mimeTypeSet, false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new VideoLoadEngine())
                    .forResult(124);
        } else {
            new PermissionTipDialogs().requestPermissionAndTip(this);
        }
    }

    /**
     * The explanation dialog shows until the neutral "don't show again" button stores
     * isShowSelectDir=false. The positive button opens the chooser for this time only, and cancel
     * does nothing, so the dialog returns on the next tap. initListener passes null for v, which
     * is not read.
     */
    public void selectDir(View v) {
        boolean isFirst = getPreferences(MODE_PRIVATE).getBoolean("isShowSelectDir", true);
        if (isFirst) {
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("批量修改是指批量修改某文件夹下的视频文件MD5，请先选择一个文件夹")
                    .setPositiveButton("去选择", (dialog, which) -> onGoSelectDir(dialog, which))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setNeutralButton("不再显示", (dialog, which) -> onNeverShowAgain(dialog, which))
                    .show();
        } else {
            pickDirectory();
        }
    }

    private void onGoSelectDir(DialogInterface dialog, int which) {
        pickDirectory();
    }

    private void onNeverShowAgain(DialogInterface dialog, int which) {
        getPreferences(MODE_PRIVATE).edit().putBoolean("isShowSelectDir", false).commit();
        pickDirectory();
    }

    /**
     * Each of these View-taking methods fits an onClick handler. Its result arrives in
     * onActivityResult under its own request code: 162 video, 606 audio, 167 image, 166 any file.
     */
    public void selectVideo(View view) {
        if (new PermissionTipDialogs().hasCameraPermission(this)) {
            MediaSelectActivity.selectVideo(this, 162);
        } else {
            new PermissionTipDialogs().requestPermissionAndTip(this);
        }
    }

    public void selectAudio(View view) {
        MediaSelectActivity.selectAudio(this, 606, "mp3");
    }

    public void selectPic(View view) {
        if (new PermissionTipDialogs().hasCameraPermission(this)) {
            MediaSelectActivity.selectImg(this, 167);
        } else {
            //开启权限
            new PermissionTipDialogs().requestPermissionAndTip(this);
        }
    }

    public void selectAny(View view) {
        if (new PermissionTipDialogs().hasCameraPermission(this)) {
            FileHelper.openFileChooser(this, 166);
        } else {
            //开启权限
            new PermissionTipDialogs().requestPermissionAndTip(this);
        }
    }

    /**
     * The chooser lists only Utils.getRootPath() and allows a single selection. Its result comes
     * back with request code 161.
     */
    public final void pickDirectory() {
        ChooserOptions options = new ChooserOptions();
        options.items = Arrays.asList(Utils.getRootPath());
        options.multiSelect = false;
        options.header = "选择文件夹";
        options.message = "";
        Intent intent = FileChooser.createIntent(getApplicationContext(), options);
        startActivityForResult(intent, 161);
    }

    /**
     * Only successful results that carry data go on, so cancels are dropped. The returned Intent
     * keeps its data and extras and is retargeted to Md5Activity. The added codes let Md5Activity
     * tell the source apart, e.g. 161 for the folder chooser or 124 for the media picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            data.putExtra("requestCode", requestCode);
            data.putExtra("resultCode", resultCode);
            data.setClass(this, Md5Activity.class);
            startActivity(data);
        }
    }

    @Override
    public void showBatchDg(File[] files, int type, String dirShow) {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(dirShow)
                .setPositiveButton("确定", (dialog, which) -> confirmBatch(files, type, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 执行批量修改方法
     */
    private void confirmBatch(File[] files, int type, DialogInterface param1, int param2) {
        mPresenter.batchModify(files, type);
    }

    /**
     * 显示批量修改结果对话框
     */
    @Override
    public void showBatchRs(int total, int sc, int fl) {
        // Arguments are in the order total, succeeded, failed. For example, 10, 8, 2 reports 10
        // processed, 8 succeeded and 2 failed.
        String showText = String.format("处理完毕，共%d个，其中成功%d个，失败%d个，",total, sc, fl);
        new AlertDialog.Builder(this).setTitle("批处理结果")
                .setMessage(showText)
                .setPositiveButton("确定", (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 修改方案对话框
     */
    public final void showPlanDialog() {
        // The saved plan index, 0 by default, pre-checks that item. The cast relies on the value
        // under "plan" being an int, which is what savePlan stores.
        int value = (int) PrefsHelper.get("plan", 0);
        new AlertDialog.Builder(this)
                .setTitle("设置修改方案")
                .setSingleChoiceItems(planNames, value,
                        (dialog, which) -> savePlan(dialog, which)).show();
    }

    /**
     * Stores the tapped index and closes the dialog on the first tap, so the dialog needs no OK
     * button.
     */
    public static void savePlan(DialogInterface dialog, int which) {
        PrefsHelper.put("plan", which);
        dialog.dismiss();
    }

}
