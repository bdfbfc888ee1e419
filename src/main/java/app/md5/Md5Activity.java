/*
 * Android screen that shows a file's MD5 value and lets the user change it, or run a batch change
 * over a folder, as the view side of EvviRiaPresenter. Selections arrive in onActivityResult,
 * either from pickers or from the launching intent through initData. That method sets filePath,
 * the labels and button visibility, then asks the presenter for the MD5. The presenter answers
 * through showGetMd5, showModifyMd5, showBatchDg and showBatchRs. updateStartButton re-checks the
 * file off the main thread, and filePath is the shared state most click handlers read.
 */
package app.md5;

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

import app.common.ShareHelper;

import app.ads.AdHelper;

import app.data.AssetCopyHelper;

import md5.Md5Calculator;

import app.evviria.EvviRiaPresenter;
import app.evviria.EvviRiaView;

import app.media6.MediaSelectActivity;

import app.picker2.MediaPicker;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.AppConfig;
import app.util.FileHelper;
import app.util.FileTypeUtils;
import app.util.StorageUtils;
import app.common.ToastUtils;

import file.chooser.FileChooser;
import file.chooser.FileChooserActivity;
import file.chooser.PathHolder;

import router.FileOpener;

import io.reactivex.Observable;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.umeng.umzid.R;

import java.io.File;
import java.util.List;

public class Md5Activity extends BaseMvpActivity<EvviRiaPresenter> implements EvviRiaView {

    /**
     * Each code picks one branch in onActivityResult; selectAny starts REQ_CODE_SELECT_FILE and
     * selectPic starts REQ_CODE_SELECT_PIC.
     */
    private static final int REQ_CODE_SELECT_FOLDER_SYS = 124;
    private static final int REQ_CODE_SELECT_FOLDER = 161;
    private static final int REQ_CODE_SELECT_VIDEO = 162;
    private static final int REQ_CODE_SELECT_FILE = 166;
    private static final int REQ_CODE_SELECT_PIC = 167;
    private static final int REQ_CODE_SELECT_MP3 = 606;
    private static final int REQ_CODE_MANAGE_ALL_FILES = 666;

    public ImageView ivPreview;
    public ConstraintLayout layoutResult;
    public TextView tvPath;
    public TextView tvMd5;
    public TextView tvModifiedMd5;
    public Button btnStart;
    public Button btnOpen;
    public Button btnSelect;

    /**
     * Path of the current selection, set only in onActivityResult; it stays unchanged by the
     * folder branches, so later handlers act on the last single file chosen.
     */
    public String filePath;
    public String md5Text = "";

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_md5;
    }

    // The launching intent carries the request and result codes of the selection it forwards.
    @Override
    public void initData() {
        // Missing extras default to -1, which matches no request code, so only the shared tail of
        // onActivityResult runs.
        int requestCode = getIntent().getIntExtra("requestCode", -1);
        int resultCode = getIntent().getIntExtra("resultCode", -1);
        onActivityResult(requestCode, resultCode, getIntent());
    }

    @Override
    public void initListener() {
        // The path label decides the viewer: text containing the video word goes to FileOpener,
        // anything else is sent as audio/mp3 through ACTION_VIEW. Any exception, for example from
        // a null filePath, is only printed.
        btnOpen.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String msg = tvPath.getText().toString();
                if (msg.contains("视频")) {
                    FileOpener.open(Md5Activity.this, new File(filePath).getName(), filePath);
                } else {
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.setDataAndType(uri, "audio/mp3");
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // This button starts the MD5 change through onSelectFile, not a new selection.
        btnSelect.setOnClickListener(v -> onSelectFile(v));

        findViewById(R.id.btn_copy).setOnClickListener(v -> copyMd5(v));

        btnStart.setOnClickListener(v -> startMd5(v));

        // R.id.btnOpen is a different view from btn_open bound to the btnOpen field; this one runs
        // the asset export.
        findViewById(R.id.btnOpen).setOnClickListener(v -> openPermissionPage(v));
        findViewById(R.id.btn_share).setOnClickListener(v -> shareFile(v));
        findViewById(R.id.btn_share_content).setOnClickListener(v -> shareFileContent(v));
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    private void copyMd5(View view) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("MD5", md5Text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showLong("MD5值已复制");
    }

    private void startMd5(View view) {
        // The presenter's undoModify receives the current path; its result returns through the
        // view callbacks.
        mPresenter.undoModify(filePath);
    }

    private void onSelectFile(View view) {
        // A writable file goes straight to modifyMd5. Otherwise the permission dialog appears only
        // on API 30 and later without all-files access, and every other case still calls
        // modifyMd5.
        if (!new File(filePath).canWrite()) {
            // Android 11 and later need the all-files access permission to change the file
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    new AlertDialog.Builder(this).setTitle("权限申请")
                            .setMessage("由于Android 11及以上系统限制，您需要授予管理所有文件的权限。")
                            .setPositiveButton("去授权", (dialog, which) -> openAllFilesAccess(dialog, which))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> closeOnDenied(dialog, which))
                            .show();
                } else {
                    mPresenter.modifyMd5(filePath);
                }
            } else {
                mPresenter.modifyMd5(filePath);
            }
            return;
        }
        mPresenter.modifyMd5(filePath);
    }

    private void openAllFilesAccess(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse("package:" + getPackageName()));
        // The result comes back as REQ_CODE_MANAGE_ALL_FILES, which matches no branch, so
        // onActivityResult only reruns its tail and re-reads the MD5 of filePath.
        startActivityForResult(intent, REQ_CODE_MANAGE_ALL_FILES);
    }

    private void closeOnDenied(DialogInterface dialog, int which) {
        // Refusing the permission closes the whole screen.
        finish();
    }

    private void openPermissionPage(View view) {
        AssetCopyHelper assetCopyHelper = new AssetCopyHelper();
        assetCopyHelper.exportAssets(this);
    }

    /**
     * Same body as openPermissionPage.
     */
    private void openPermissionSettings(View view) {
        AssetCopyHelper assetCopyHelper = new AssetCopyHelper();
        assetCopyHelper.exportAssets(this);
    }

    private void shareFile(View view) {
        ShareHelper.share(this, "选择"
                , getResources().getString(R.string.app_name)
                , "一媒体地址:" + AppConfig.fallbackHost, "text/plain", null);
    }

    private void shareFileContent(View view) {
        // Same share text and type as shareFile.
        ShareHelper.share(this, "选择"
                , getResources().getString(R.string.app_name)
                , "一媒体地址:" + AppConfig.fallbackHost, "text/plain", null);
    }

    public static Boolean checkFileValid(String path) {
        // A new calculator is built on every call; updateStartButton runs this on a background
        // scheduler, not the main thread.
        Md5Calculator md5Calculator = new Md5Calculator();
        return md5Calculator.validate(path);
    }

    private void setStartEnabled(Boolean enable) {
        if (btnStart != null) {
            btnStart.setEnabled(enable);
            // Only a true result makes the button visible; false disables it but leaves its
            // visibility as it was.
            if (enable)
                btnStart.setVisibility(View.VISIBLE);
        }
    }

    public final void initAd() {
        ViewGroup viewGroup = findViewById(R.id.layoutAd);
        AdHelper adHelper = new AdHelper(this);
        adHelper.showSmallBanner(viewGroup);
    }

    @Override
    public void initView() {
        initTitle("MD5");
        ivPreview = findViewById(R.id.iv_preview);
        layoutResult = findViewById(R.id.layout_result);
        // The result panel stays hidden until onActivityResult has a non-empty filePath.
        layoutResult.setVisibility(View.GONE);
        tvPath = findViewById(R.id.tv_path);
        tvMd5 = findViewById(R.id.tv_md5);
        tvModifiedMd5 = findViewById(R.id.tv_modified_md5);
        btnStart = findViewById(R.id.btn_start);
        btnOpen = findViewById(R.id.btn_open);
        btnSelect = findViewById(R.id.btn_select);

        // Runs after every view is bound, loading a small banner into layoutAd.
        initAd();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets the buttons before the branches: start hidden, open shown, select enabled and
        // play hidden. Each branch below changes only what differs for its media type.
        btnStart.setVisibility(View.GONE);
        btnOpen.setVisibility(View.VISIBLE);
        btnSelect.setEnabled(true);
        findViewById(R.id.btnPlay).setVisibility(View.GONE);
        if (requestCode == REQ_CODE_SELECT_VIDEO && resultCode == RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            tvPath.setText("视频位置:\n" + FileHelper.stripPathPrefix(filePath));
            btnStart.setVisibility(View.VISIBLE);
        } else if (requestCode == REQ_CODE_SELECT_FOLDER && resultCode == RESULT_OK) {
            PathHolder pathHolder = FileChooser.obtainResult(data);
            // -1 is passed as the file type for a folder picked through the chooser.
            mPresenter.startBatchScan(pathHolder.path, -1);
        } else if (requestCode == REQ_CODE_SELECT_PIC && resultCode == RESULT_OK) {
            // Images get a Glide preview and the play button instead of the open button.
            btnOpen.setVisibility(View.GONE);
            filePath = MediaSelectActivity.obtainRs(data);
            tvPath.setText("图片位置:\n" + FileHelper.stripPathPrefix(filePath));
            Glide.with(this).load(filePath).into(ivPreview);
            findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
        } else if (requestCode == REQ_CODE_SELECT_MP3 && resultCode == RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            tvPath.setText("Mp3位置:\n" + FileHelper.stripPathPrefix(filePath));
        } else if (requestCode == REQ_CODE_SELECT_FILE && resultCode == RESULT_OK) {
            filePath = FileChooserActivity.obtainResult(data).selectedPath;
            // String.matches needs the whole path to match, and (?i) makes the extension
            // case-insensitive, so "/a/Song.MP3" takes this branch and "/a/x.mp3.bak" does not.
            if (filePath.matches(".*\\.(?i)mp3")) {
                tvPath.setText("Mp3位置:\n" + FileHelper.stripPathPrefix(filePath));
            } else if (filePath.matches(".*\\.(?i)mp4")) {
                tvPath.setText("视频位置:\n" + FileHelper.stripPathPrefix(filePath));
            } else if (filePath.matches(".*\\.(?i)jpe?g")) {
                tvPath.setText("图片位置:\n" + FileHelper.stripPathPrefix(filePath));
                btnOpen.setVisibility(View.GONE);
                Glide.with(this).load(filePath).into(ivPreview);
                findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
            } else {
                // An unrecognised type disables the select button, so no MD5 change can start for
                // it.
                tvPath.setText("文件位置:\n" + FileHelper.stripPathPrefix(filePath));
                btnOpen.setVisibility(View.GONE);
                btnSelect.setEnabled(false);
            }

        } else if (requestCode == REQ_CODE_SELECT_FOLDER_SYS && resultCode == RESULT_OK) {
            // The first path decides everything: FileTypeUtils type 2 is passed as 2, any other
            // type as 0, and the parent folder of that file is scanned. For ["/x/y/a.jpg"] the
            // scan covers "/x/y". An empty list does nothing.
            List<String> list = MediaPicker.getPathList(data);
            if (list.size() > 0) {
                int fileType = 0;
                int type = FileTypeUtils.getFileType(list.get(0));
                if (type == 2) {
                    fileType = 2;
                }
                File file = new File(list.get(0));
                File parentFile = file.getParentFile();
                mPresenter.startBatchScan(parentFile.getAbsolutePath(), fileType);
            }
        }

        // Runs for every result, including failed or unmatched ones, whenever an earlier or
        // current selection left filePath set. The external-storage warning does not stop the MD5
        // request.
        if (!TextUtils.isEmpty(filePath)) {

            if (StorageUtils.isInExternalCache(filePath))
                ToastUtils.showLong("不支持外置存储卡上的文件修改");

            mPresenter.getFileMd5(filePath);

            layoutResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshBtnStatus() {
        updateStartButton();
    }

    @Override
    public void showModifyMd5(String modifiedMd5) {
        // The modified value and the button refresh need a non-empty result, but the before-label
        // rewrite and the dialog below run in any case.
        if (tvModifiedMd5 != null && !TextUtils.isEmpty(modifiedMd5)) {
            tvModifiedMd5.setVisibility(View.VISIBLE);
            tvModifiedMd5.setText("修改后MD5:\n" + modifiedMd5);
            updateStartButton();
        }

        String str = tvMd5.getText().toString();
        // Keeps the text after the first ASCII or full-width colon: "MD5值:\nabc" splits into
        // "MD5值" and "\nabc", which trims to "abc". A label already rewritten gives the same
        // result again.
        if (str.contains(":")) {
            String[] rss = str.split(":");
            if (rss.length > 1)
                tvMd5.setText("修改前MD5:\n" + rss[1].trim());
        } else if (str.contains("：")) {
            String[] rss = str.split("：");
            if (rss.length > 1)
                tvMd5.setText("修改前MD5:\n" + rss[1].trim());
        }

        // The positive button uses the system cancel label and just dismisses; AssetCopyHelper
        // adds its retry button before the dialog is shown.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("恭喜")
                .setMessage("成功修改文件的MD5值,已‘替换’原文件。")
                .setPositiveButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
        AssetCopyHelper assetCopyHelper = new AssetCopyHelper();
        assetCopyHelper.addRetryButton(builder, this);
        builder.show();
    }

    @Override
    public void showGetMd5(String md5) {
        tvMd5.setText("MD5值:\n" + md5);
        // A fresh MD5 hides any earlier modified value.
        tvModifiedMd5.setVisibility(View.GONE);
        updateStartButton();
    }

    public final void updateStartButton() {
        // Without a path there is nothing to validate, and the button keeps its state.
        if (TextUtils.isEmpty(filePath))
            return;
        // Validation runs on the single scheduler, and setStartEnabled is applied back on the main
        // thread, where views may be touched.
        Observable.just(filePath)
                .map(item -> checkFileValid((String) item))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> setStartEnabled((Boolean) item));

    }

    @Override
    public void showBatchRs(final int sum, final int success, final int error) {
        // Switches the screen to batch mode: the title changes and the batch panel, export button
        // and share button become visible.
        initTitle("处理结果");
        TextView textView = findViewById(R.id.tv_hint);
        findViewById(R.id.layout_batch).setVisibility(View.VISIBLE);
        findViewById(R.id.btnOpen).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        // For sum 10, success 8 and error 2, each count fills its own line in that order.
        String txt = String.format("总共处理文件 %d 个 \n其中处理成功 %d 个 \n其中处理失败 %d 个",
                sum, success, error);
        textView.setText(txt);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void showBatchDg(final File[] files, final int fileType, String message) {
        // Only the confirm button starts batchModify with the files and type from the presenter;
        // cancel just closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(Md5Activity.this).setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setPositiveButton(
                        "确定"
                        , (dialog, which) -> onBatchConfirmed(files, fileType, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onBatchConfirmed(File[] files, int fileType, DialogInterface dialog, int which) {
        mPresenter.batchModify(files, fileType);
    }

    public void selectAny(View view) {
        FileHelper.openFileChooser(this, REQ_CODE_SELECT_FILE);
    }

    public void selectPic(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQ_CODE_SELECT_PIC);
    }

    @Override
    public EvviRiaPresenter createPresenter() {
        return new EvviRiaPresenter();
    }

}
