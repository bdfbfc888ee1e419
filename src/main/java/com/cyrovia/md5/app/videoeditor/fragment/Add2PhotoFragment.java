/*
 * Lets the user add either one picked file or every matching file in a picked folder to the
 * device's media collection. Pressing the add button calls requestStoragePermission, which handles
 * one stage per call: it requests storage permission, then on API 30+ asks for all-files access
 * through a settings screen, and only after both offers a two-item source choice. Choice 0 opens a
 * file picker and any other index opens a directory-only chooser, and each result returns to
 * onActivityResult under its own request code. Below API 29 the paths go to
 * MediaScannerConnection, otherwise they are inserted through FileUtils.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;

import d5.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.FileHelper;
import app.common.ToastUtils;

import app.ads.AdHelper;

import mvp.BasePresenter;

import r5.StringDecoder;

import media.FileUtils;

import file.chooser.ChooserOptions;
import file.chooser.FileChooser;
import file.chooser.FileChooserActivity;

public class Add2PhotoFragment extends BaseFragment {
    public Button addButton;
    public TextView hintView;
    public ArrayList files = new ArrayList<>();

    /**
     * No-op handler for the cancel button; the AlertDialog dismisses itself when a button is
     * pressed.
     */
    public static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    private void onAddClicked(View view) {
        requestStoragePermission();
    }

    /**
     * Builds the intent action and the URI prefix with StringDecoder and appends this app's
     * package name. The result comes back under manageStorageRequestCode, which onActivityResult
     * uses to resume the permission flow.
     */
    private void openAllFilesSettings(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(StringDecoder.decode("", ""));
        intent.setData(Uri.parse(StringDecoder.decode("", "") + getContext().getPackageName()));
        startActivityForResult(intent, manageStorageRequestCode);
    }

    /**
     * Each call only moves one stage forward, so after the permission request or the settings
     * dialog the source menu is not shown in that call.
     */
    public final void requestStoragePermission() {
        if (!new PermissionChecker().hasPermission(getBaseActivity())) {
            new PermissionChecker().requestPermission(getBaseActivity());
        } else if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(StringDecoder.decode("", ""))
                    .setMessage(StringDecoder.decode("", ""))
                    .setPositiveButton(StringDecoder.decode("", ""), (d, w) -> openAllFilesSettings(d, w))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> ignoreDialogClick(d, w)).show();
        } else {
            // Item indexes 0 and 1 map directly to the branches in onSourceChosen.
            new AlertDialog.Builder(getActivity())
                    .setItems(new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")}, (d, w) -> onSourceChosen(d, w))
                    .show();
        }
    }

    private void onSourceChosen(DialogInterface dialog, int which) {
        if (which == 0) {
            FileHelper.openFileChooserFromFragment(this, storageRequestCode);
        } else {
            ChooserOptions config = new ChooserOptions();
            // Restricting the chooser to directories matters because onActivityResult only scans
            // the result when isDirectory is true.
            config.dirsOnly = true;
            config.header = StringDecoder.decode("", "");
            Intent folderIntent = FileChooser.createIntent(getActivity(), config);
            startActivityForResult(folderIntent, folderRequestCode);
        }
    }

    @Override
    public void initData() {
        new AdHelper(getBaseActivity())
                .showBannerAd(mRootView.findViewById(R.id.ad_view));
    }

    @Override
    public void initListener() {
        addButton.setOnClickListener((v) -> onAddClicked(v));
    }

    @Override
    public void initView() {
        // addButton must be bound here before initListener attaches its click handler.
        hintView = mRootView.findViewById(R.id.hint);
        addButton = mRootView.findViewById(R.id.add_photo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.add2photo_frag;
    }

    /**
     * The three request codes let onActivityResult tell the file picker, folder chooser and
     * settings screen apart; only manageStorageRequestCode is per instance.
     */
    public static int storageRequestCode = 909;
    public int manageStorageRequestCode = 233;
    public static int folderRequestCode = 908;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果来自文件夹选择页面
        if (requestCode == folderRequestCode && resultCode == Activity.RESULT_OK) {
            File folder = new File(FileChooser.obtainResult(data).path);
            if (folder.exists() && folder.isDirectory()) {
                ArrayList list = new ArrayList<>();
                // The filter is used for its side effect: collectMatchingFile appends absolute
                // paths into list, and the array returned by list() is discarded.
                folder.list((file, s) -> collectMatchingFile(list, file, s));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // 低版本就让系统( MediaScannerConnection ) 去扫描媒体文件
                    String[] arr = (String[]) list.toArray(new String[]{});
                    // The null MIME array and null callback let the scanner work without type
                    // hints or a completion notice. The toast reports list.size() as soon as the
                    // scan is requested, so 3 matches show a count of 3.
                    MediaScannerConnection.scanFile(App.context, arr, null, null);
                    ToastUtils.showShort(StringDecoder.decode("", "") + list.size() + StringDecoder.decode("", ""));
                } else {
                    // 要用文件访问接口 中的 插入方法
                    for (String it : (ArrayList<String>) list) {
                        FileUtils.saveToGallery(it, false);
                    }
                    ToastUtils.showShort(StringDecoder.decode("", "") + list.size() + StringDecoder.decode("", ""));
                }
            }
        } else if (requestCode == storageRequestCode && resultCode == Activity.RESULT_OK) { // 结果来自文件选择页面
            String abs = FileChooserActivity.obtainResult(data).selectedPath;
            String mimeType = null;
            // If the path contains the decoded marker, the text after its last occurrence is
            // looked up in MimeTypeMap. Otherwise, or for an unknown extension, mimeType stays
            // null.
            if (abs.contains(StringDecoder.decode("", ""))) {
                int dot = abs.lastIndexOf(StringDecoder.decode("", ""));
                String ext = abs.substring(dot + 1);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mimeType = mime.getMimeTypeFromExtension(ext);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MediaScannerConnection.scanFile(App.context, new String[]{abs}, new String[]{mimeType}, null);
                ToastUtils.showShort(StringDecoder.decode("", ""));
            } else {
                File out = new File(abs);
                FileUtils.insertMediaFile(out, false);
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
        } else if (manageStorageRequestCode == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    requestStoragePermission();
                }
            }
        }
    }

    /**
     * FilenameFilter callback where dir is the folder being listed and name is one entry.
     * String.matches needs the whole name to fit the decoded pattern. The absolute path is
     * collected only when that holds and dir.length() is above zero.
     */
    public static boolean collectMatchingFile(ArrayList list, File dir, String name) {
        if (dir.length() > 0
                && name.matches(StringDecoder.decode("", ""))) {
            list.add(new File(dir, name).getAbsolutePath());
            return true;
        }
        return false;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
