/*
 * Shows the MD5 of a picked file and lets the user change it in place, undo the change or change
 * many files at once, all through the presenter. File picks come back through onActivityResult,
 * which initData also calls with the launching intent. Each pick sets the shared filePath field
 * and the button states, then asks the presenter for the hash. The presenter answers through the
 * show and refresh callbacks, which update the labels and dialogs. The button fields are bound in
 * initView, so initListener and onActivityResult rely on it having run first.
 */
package com.cyrovia.md5.app.md5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.media6.MediaSelectActivity;
import com.umeng.umzid.R;

import app.data.AssetCopyHelper;

import app.evviria.EvviRiaPresenter;
import app.evviria.EvviRiaView;

import file.chooser.FileChooser;
import file.chooser.FileChooserActivity;

import java.io.File;
import java.util.List;

import app.util.AppConfig;
import app.util.StorageUtils;
import app.util.FileTypeUtils;
import app.util.FileHelper;
import app.common.ToastUtils;

import app.ads.AdHelper;

import com.zhihu.matisse.Matisse;

import md5.Md5Calculator;

import r5.StringDecoder;

import app.common.ShareHelper;

import router.FileOpener;

/**
 * The view side of the EvviRia presenter; filePath is the one current file that every button
 * handler and presenter call works on.
 */
public class Md5RsActivity extends BaseMvpActivity<EvviRiaPresenter> implements EvviRiaView {
    public static final String tag = StringDecoder.decode("", "");
    /**
     * Text the copy button puts on the clipboard; starts as an empty string.
     */
    public String copyText = "";
    /**
     * Null until a result branch sets it, which is why the later steps check it with
     * TextUtils.isEmpty.
     */
    public String filePath;
    public TextView md5Text;
    public TextView modifyText;
    public TextView pathLabel;
    public Button openButton;
    public Button computeButton;
    public Button checkButton;
    public ConstraintLayout resultLayout;
    public ImageView previewImage;

    @Override
    public EvviRiaPresenter createPresenter() {
        return new EvviRiaPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_md5_rs;
    }

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public void initData() {
        // Replays the launching intent as an activity result
        int code = getIntent().getIntExtra(StringDecoder.decode("", ""), -1);
        int resultCodeJump = getIntent().getIntExtra(StringDecoder.decode("", ""), -1);
        // Both extras default to -1. A request code of -1 matches no branch, so with no extras
        // only the button resets run.
        onActivityResult(code, resultCodeJump, getIntent());
    }

    @Override
    public void initListener() {
        // These fields are assigned in initView, so this must run after it or the listeners would
        // be set on null.
        openButton.setOnClickListener(this::openFile);
        checkButton.setOnClickListener(this::handleWriteAction);
        findViewById(R.id.btn_copy).setOnClickListener(this::copyToClipboard);
        computeButton.setOnClickListener(this::startCalculation);
        findViewById(R.id.fl_rating).setOnClickListener(this::showRating);
        findViewById(R.id.fl_share).setOnClickListener(this::shareAppLink);
        findViewById(R.id.ll_share).setOnClickListener(this::shareApp);
        findViewById(R.id.ll_feedback).setOnClickListener(this::showFeedback);
    }

    /**
     * When the path label contains a marker string, the file goes to FileOpener. Otherwise it is
     * sent in an intent with a file URI and a fixed MIME type. Any exception, including no app to
     * handle the intent, is only printed.
     */
    private void openFile(View view) {
        try {
            Intent intent = new Intent(StringDecoder.decode("", ""));
            if (pathLabel.getText().toString().contains(StringDecoder.decode("", ""))) {
                FileOpener.open(this, new File(filePath).getName(), filePath);
                return;
            }
            intent.setDataAndType(Uri.fromFile(new File(filePath)), StringDecoder.decode("", ""));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the presenter to change the file's MD5 in place. On API 30 and up, a file that can't be
     * written first needs all-files access, and the dialog appears only when that access is
     * missing. Older versions call the presenter anyway.
     */
    private void handleWriteAction(View view) {
        if (!new File(filePath).canWrite()) {
            // Android 11+ needs all-files access to change the file in place
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", ""))
                            .setMessage(StringDecoder.decode("", ""))
                            .setPositiveButton(StringDecoder.decode("", ""), this::openStorageSettings)
                            .setNegativeButton(android.R.string.cancel, this::closePage)
                            .show();
                }
            } else {
                presenter.modifyMd5(filePath);
            }
            return;
        }
        presenter.modifyMd5(filePath);
    }

    /**
     * Opens this package's settings page with request code 666. No branch handles 666, so coming
     * back only resets the buttons and, if filePath is set, fetches its MD5 again.
     */
    private void openStorageSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(StringDecoder.decode("", ""));
        intent.setData(Uri.parse(StringDecoder.decode("", "") + getPackageName()));
        startActivityForResult(intent, 666);
    }

    /**
     * Turning down the access dialog ends the whole screen.
     */
    private void closePage(DialogInterface dialog, int which) {
        finish();
    }

    private void copyToClipboard(View view) {
        ((ClipboardManager) getSystemService(StringDecoder.decode("", "")))
                .setPrimaryClip(ClipData.newPlainText(StringDecoder.decode("", ""), copyText));
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    /**
     * The compute button asks the presenter to undo a change for the current path, not to hash the
     * file again.
     */
    private void startCalculation(View view) {
        presenter.undoModify(filePath);
    }

    /**
     * The rating entry and the feedback entry below both run the same asset export.
     */
    private void showRating(View view) {
        new AssetCopyHelper().exportAssets(this);
    }

    /**
     * Shares the app name and a decoded prefix joined to AppConfig.appUrl; shareApp sends the same
     * arguments from a different view.
     */
    private void shareAppLink(View view) {
        String appName = getResources().getString(R.string.app_name);
        ShareHelper.share(this, StringDecoder.decode("", ""), "" + appName,
                StringDecoder.decode("", "") + AppConfig.appUrl,
                StringDecoder.decode("", ""), null);
    }

    private void shareApp(View view) {
        String appName = getResources().getString(R.string.app_name);
        ShareHelper.share(this, StringDecoder.decode("", ""), "" + appName,
                StringDecoder.decode("", "") + AppConfig.appUrl,
                StringDecoder.decode("", ""), null);
    }

    private void showFeedback(View view) {
        new AssetCopyHelper().exportAssets(this);
    }

    /**
     * Binds every view field and hides the result panel until a file is chosen; the banner ad is
     * loaded last.
     */
    @Override
    public void initView() {
        initTitle(StringDecoder.decode("", ""));
        this.previewImage = findViewById(R.id.img_preview);
        this.resultLayout = findViewById(R.id.cl_rs);
        this.resultLayout.setVisibility(View.GONE);
        this.pathLabel = findViewById(R.id.tv_path);
        this.md5Text = findViewById(R.id.tv_md5);
        this.modifyText = findViewById(R.id.tv_md5_modify);
        this.computeButton = findViewById(R.id.btn_compute);
        this.openButton = findViewById(R.id.btn_open);
        this.checkButton = findViewById(R.id.btn_check);
        initBanner();
    }

    public final void initBanner() {
        ViewGroup parentLayout = findViewById(R.id.fl_rs_banner_ad);
        new AdHelper(this).showBannerAd(parentLayout);
    }

    /**
     * Each call first puts the screen in its no-file state: compute hidden, open shown, write
     * enabled, preview hidden. Each request code then sets filePath and its label its own way. 162
     * is a media pick, 161 a folder scan, 167 an image pick with preview, 606 a media pick, 166
     * the file chooser and 124 a Matisse pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        computeButton.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);
        checkButton.setEnabled(true);
        findViewById(R.id.iv_preview).setVisibility(View.GONE);
        if (requestCode == 162 && resultCode == RESULT_OK) {
            List<String> list = MediaSelectActivity.obtainList(data);
            // Zero or one path takes the single-file route through obtainRs. For example, three
            // paths build a File[3] and offer a batch change with type 0.
            if (list.size() <= 1) {
                filePath = MediaSelectActivity.obtainRs(data);
                pathLabel.setText(StringDecoder.decode("", "") + FileHelper.stripPathPrefix(filePath));
                computeButton.setVisibility(View.VISIBLE);
            } else {
                File[] files = new File[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    files[i] = new File(list.get(i));
                }
                // The file count is placed between two decoded text parts to form the dialog
                // message.
                showBatchDg(files, 0, StringDecoder.decode("", "") + files.length + StringDecoder.decode("", ""));
            }

        } else if (requestCode == 161 && resultCode == RESULT_OK) {
            FileChooser.Result folderChooserResult = FileChooser.obtainResult(data);
            // The chosen folder is scanned with type -1. filePath is not set here, so the MD5 step
            // below uses any file picked before.
            presenter.startBatchScan(folderChooserResult.path, -1);

        } else if (requestCode == 167 && resultCode == RESULT_OK) {
            // Images hide the open button and load a Glide preview into previewImage.
            openButton.setVisibility(View.GONE);
            filePath = MediaSelectActivity.obtainRs(data);
            pathLabel.setText(StringDecoder.decode("", "") + FileHelper.stripPathPrefix(filePath));
            Glide.with(this).load(filePath).into(previewImage);
            findViewById(R.id.iv_preview).setVisibility(View.VISIBLE);
        } else if (requestCode == 606 && resultCode == RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            pathLabel.setText(StringDecoder.decode("", "") + FileHelper.stripPathPrefix(filePath));

        } else if (requestCode == 166 && resultCode == RESULT_OK) {
            filePath = FileChooserActivity.obtainResult(data).selectedPath;
            // The chooser path is tested against three patterns in order, and the first match
            // wins. Only the third pattern shows an image preview. A path that matches none also
            // disables the write button.
            if (filePath.matches(StringDecoder.decode("", ""))) {
                pathLabel.setText(StringDecoder.decode("", "") + FileHelper.stripPathPrefix(filePath));
            } else if (filePath.matches(StringDecoder.decode("", ""))) {
                pathLabel.setText(StringDecoder.decode("", "") + FileHelper.stripPathPrefix(filePath));
            } else if (filePath.matches(StringDecoder.decode("", ""))) {
                pathLabel.setText(StringDecoder.decode("", "") + FileHelper.stripPathPrefix(filePath));
                openButton.setVisibility(View.GONE);
                Glide.with(this).load(filePath).into(previewImage);
                findViewById(R.id.iv_preview).setVisibility(View.VISIBLE);
            } else {
                pathLabel.setText(StringDecoder.decode("", "") + FileHelper.stripPathPrefix(filePath));
                openButton.setVisibility(View.GONE);
                checkButton.setEnabled(false);
            }

        } else if (requestCode == 124 && resultCode == RESULT_OK) {
            // Only the first picked path is used, and its parent folder is scanned. The type is 2
            // when FileTypeUtils reports 2, otherwise 0.
            List<String> list = Matisse.obtainPathResult(data);
            if (list.size() > 0) {
                String item = list.get(0);
                int fileType = FileTypeUtils.getFileType(item);
                int type = 0;
                if (fileType == 2) {
                    type = 2;
                }
                File file = new File(item);
                File parentFile = file.getParentFile();
                presenter.startBatchScan(parentFile.getAbsolutePath(), type);
            }
        }
        // Shows a warning when the file is in external cache storage. The check runs on every
        // result, not only on new picks.
        if (!TextUtils.isEmpty(filePath)
                && StorageUtils.isInExternalCache(filePath)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }

        // Any non-empty path, new or left from before, triggers an MD5 fetch and shows the result
        // panel.
        if (!TextUtils.isEmpty(filePath)) {
            presenter.getFileMd5(filePath);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs isPathValid on the RxJava io scheduler and delivers the Boolean on the Android main
     * thread, where setButtonEnabled changes views. An empty path skips the check and leaves the
     * button as it is.
     */
    public final void refreshComputeButton() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        io.reactivex.Observable.just(filePath).map(Md5RsActivity::isPathValid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::setButtonEnabled);
    }

    /**
     * Enables or disables the compute button. True also makes it visible, but false leaves
     * visibility alone, so a button hidden by onActivityResult stays hidden.
     */
    private void setButtonEnabled(Boolean data) {
        if (computeButton != null){
            computeButton.setEnabled(data);
            if (data){
            computeButton.setVisibility(View.VISIBLE);}
        }

    }

    @Override
    public void refreshBtnStatus() {
        refreshComputeButton();
    }

    /**
     * Static so it can serve as the map function; a new Md5Calculator is built for each check.
     */
    public static Boolean isPathValid(String s) {

        Md5Calculator v = new Md5Calculator();
        return v.validate(s);
    }

    /**
     * Request code 166 sends the result to the pattern-matching branch of onActivityResult.
     */
    public void selectAny(View view) {
        FileHelper.openFileChooser(this, 166);
    }


    /**
     * Picks from the MediaStore external images collection with request 167, so the result goes to
     * the preview branch.
     */
    public void selectPic(View view) {
        Intent picker = new Intent(StringDecoder.decode("", ""), null);
        picker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StringDecoder.decode("", ""));
        startActivityForResult(picker, 167);
    }

    /**
     * Confirming passes the same files and type to presenter.batchModify; cancel only closes the
     * dialog.
     */
    @Override
    public void showBatchDg(File[] files, int type, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(msg)
                .setPositiveButton(StringDecoder.decode("", ""), (dialog,
                                                         which) -> confirmBatch(files, type, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void confirmBatch(File[] files, int type,
                              DialogInterface dialog,
                              int which) {
        presenter.batchModify(files, type);
    }

    /**
     * Shows the fetched hash after a decoded prefix, hides any earlier changed value and checks
     * the compute button again.
     */
    @Override
    public void showGetMd5(String md5) {
        md5Text.setText(StringDecoder.decode("", "") + md5);
        modifyText.setVisibility(View.GONE);
        refreshComputeButton();
    }

    @Override
    public void showModifyMd5(String md5) {
        // An empty md5 leaves the changed-value label alone, but the relabel and the dialog below
        // still run.
        if (modifyText != null && !TextUtils.isEmpty(md5)) {
            modifyText.setVisibility(View.VISIBLE);
            modifyText.setText(StringDecoder.decode("", "") + md5);
            refreshComputeButton();
        }
        // Rewrites the original-hash label with a new prefix. The text is split on the first
        // marker it contains, and part [1], trimmed, is kept. A split that gives only one part
        // leaves the label unchanged.
        String md5String = this.md5Text.getText().toString();
        if (md5String.contains(StringDecoder.decode("", ""))) {
            String[] shaSplit = md5String.split(StringDecoder.decode("", ""));
            if (shaSplit.length > 1) {
                md5Text.setText(StringDecoder.decode("", "") + shaSplit[1].trim());
            }
        } else if (md5String.contains(StringDecoder.decode("", ""))) {
            String[] shaSplit = md5String.split(StringDecoder.decode("", ""));
            if (shaSplit.length > 1) {
                md5Text.setText(StringDecoder.decode("", "") + shaSplit[1].trim());
            }
        }

        // A dialog then always appears; cancel is its positive button, and AssetCopyHelper adds a
        // retry button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decode("", ""))
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        AssetCopyHelper dl = new AssetCopyHelper();
        dl.addRetryButton(builder, this);
        builder.show();
    }

    /**
     * Switches the screen to batch results: a new title, the batch panel and the rating and share
     * entries made visible. The three counts are formatted in the order total, success, fail.
     */
    @Override
    public void showBatchRs(int total, int succ, int fail) {
        initTitle(StringDecoder.decode("", ""));
        TextView batchText = findViewById(R.id.tv_batch);
        findViewById(R.id.rl_batch).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_rating).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_share).setVisibility(View.VISIBLE);
        batchText.setText(String.format(StringDecoder.decode("", ""), total, succ, fail));
    }

}
