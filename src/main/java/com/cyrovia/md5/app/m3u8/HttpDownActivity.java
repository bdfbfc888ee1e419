/*
 * Lets the user enter or paste a URL and a file name, downloads that URL into the app's external
 * downloads directory, and copies the result into a media-store location chosen by file type.
 * Intent extras supply an optional name, URL and header map, and initView copies the name and URL
 * into the input fields. The download button validates the input, checks a permission, then runs
 * startDownload, whose Rx chain calls downloadFile and reacts to the returned file. The
 * downloadType field is shared by these steps: startDownload sets it, downloadFile may change it,
 * and the result handler reads it.
 */
package com.cyrovia.md5.app.m3u8;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.HttpClientManager;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import r5.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.net.BaseObserver;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

import d5.PermissionChecker;

import mvp.BasePresenter;

import app.common.ShareHelper;

import media.FileUtils;

import lifecycle.RxLifecycleUtils;

import app.util.FileTypeUtils;
import app.util.FileHelper;
import app.common.ToastUtils;

import io.reactivex.Observable;

public class HttpDownActivity extends BaseMvpActivity {
    public Button btDownload;
    public EditText etUrl;
    public EditText etName;
    public TextView textHint;
    /**
     * Type code from FileTypeUtils; the codes 2, 3, 4 and 5 change how the file is probed, stored
     * and handled afterwards.
     */
    public int downloadType;
    public String url;
    public String fileName;
    /**
     * Raw map from the intent extras; downloadFile edits it in place and passes it to both HTTP
     * requests.
     */
    public HashMap headers;

    /**
     * Tries two regex patterns in turn and returns capture group 1 of the first match; failing
     * both, it finds a key string and returns the trimmed text after it. Null input, or no match
     * at all, gives null.
     */
    public static String extractFileNameFromContentDisposition(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        Matcher firstMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(contentDisposition);
        if (firstMatcher.find()) {
            return firstMatcher.group(1);
        }
        Matcher secondMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(contentDisposition);
        if (secondMatcher.find()) {
            return secondMatcher.group(1);
        }
        int keyIndex = contentDisposition.indexOf(StringDecoder.decode("", ""));
        if (keyIndex != -1) {
            // The value starts right after the key: a key of length 9 found at index 12 gives a
            // start of 21.
            int valueStart = keyIndex + StringDecoder.decode("", "").length();
            int valueEnd = contentDisposition.indexOf(';', valueStart);
            // With no ';' after the value, it is the last parameter, so the substring runs to the
            // end of the header.
            return contentDisposition.substring(valueStart, valueEnd == -1 ? contentDisposition.length() : valueEnd).trim();
        }
        return null;
    }

    @Override
    public void initData() {
        // Shows a short toast when the clipboard holds at least one item; any exception from
        // reading the clipboard is printed and ignored.
        initTitle(StringDecoder.decode("", ""));
        ClipboardManager cmb = (ClipboardManager) getSystemService(StringDecoder.decode("", ""));
        try {
            if (cmb.getPrimaryClip().getItemCount()>0){
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initListener() {
        btDownload.setOnClickListener(v -> {
            onDownloadClick(v);
        });
        findViewById(R.id.bt_paste).setOnClickListener((v) -> {
            onPasteClick(v);
        });

    }

    @Override
    public void initView() {
        etUrl = (EditText) findViewById(R.id.et_url);
        // Prefills only when readIntentExtras has already stored a non-empty value.
        if (!TextUtils.isEmpty(url)) {
            etUrl.setText(url);
        }
        etName = (EditText) findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(fileName)) {
            etName.setText(fileName);
        }
        btDownload = (Button) findViewById(R.id.bt_download);
        textHint = findViewById(R.id.text_hint);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fileName = bundle.getString(StringDecoder.decode("", ""));
            url = bundle.getString(StringDecoder.decode("", ""));
            // Stays null when the extra is absent, which makes downloadFile skip its header edits
            // and use default headers.
            headers = (HashMap) bundle.getSerializable(StringDecoder.decode("", ""));

        }

    }

    /**
     * 剪贴板点击
     *
     * @param view
     */
    private void onPasteClick(View view) {
        pasteFromClipboard();
    }

    public final void pasteFromClipboard() {
        // Puts the first regex match in the first clip item's text into the URL field, or the
        // whole text if nothing matches; any failure shows a long toast instead.
        ClipboardManager cmb = (ClipboardManager) getSystemService(StringDecoder.decode("", ""));
        try {
            String clipText = cmb.getPrimaryClip().getItemAt(0).getText().toString();
            Pattern urlPattern = Pattern.compile(
                    StringDecoder.decode("", "")
            );
            Matcher matcher = urlPattern.matcher(clipText);
            String cleanUrl = matcher.find() ? matcher.group() : clipText;
            etUrl.setText(cleanUrl);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(StringDecoder.decode("", ""));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_http_down;
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns no presenter, so this screen does its work inside the activity itself.
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /**
     * 开始下载任务
     *
     * @param name 文件名
     * @param url  下载流地址
     */

    public final void startDownload(final String name, final String url) {
        // Set before the chain runs; downloadFile can overwrite it with 4, and onResult then reads
        // the updated value.
        downloadType = FileTypeUtils.getFileType(url);
        // The mapped value s is always url itself, and the lifecycle binding ties the subscription
        // to this activity.
        Observable.just(url).map(s -> downloadFile(url, name, (String) s)).compose(RxLifecycleUtils.bindToLifecycle(HttpDownActivity.this))
                .subscribe(new BaseObserver(HttpDownActivity.this) {
                    @Override
                    public void onResult(Object imageFile) {
                        File file = (File) imageFile;
                        // Counts as success only when the file exists and is not empty; otherwise
                        // a failure toast is shown.
                        if (file.exists() && file.length() > 0) {

                            if (downloadType == 4 || downloadType == 2) {
                                ToastUtils.showShort(StringDecoder.decode("", ""));

                            }
                            // Type 5 files go straight to the installer; all other types get a
                            // dialog whose confirm button opens MyMediaActivity.
                            if (downloadType == 5) {
                                FileHelper.openApkInstaller(HttpDownActivity.this, file);
                            } else {

                                new AlertDialog.Builder(HttpDownActivity.this).setTitle(android.R.string.dialog_alert_title)
                                        .setMessage(StringDecoder.decode("", ""))
                                        .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                                            onDialogConfirm(dialog, which);

                                        })
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .show();
                            }

                        } else {
                            ToastUtils.showRes(R.string.failed);
                        }

                    }

                    private void onDialogConfirm(DialogInterface dialog, int which) {

                        HttpDownActivity.this.startActivity(MyMediaActivity.class);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reacts only when the message contains one fixed text, showing a toast
                        // and sharing the URL; this override shows nothing for other errors.
                        if (e.getMessage().contains(StringDecoder.decode("", ""))) {
                            ToastUtils.showLong(StringDecoder.decode("", ""));
                            ShareHelper.share(url, App.context);
                        }
                    }
                });


    }

    private File downloadFile(String url, String name, String s) throws Exception {

        // An app-specific directory, so writing there needs no shared-storage access.
        final File downloadDirectory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String suffix = FileTypeUtils.getFileExtension(url);
        if (headers != null) {
            // Two header keys are removed and one is set on the caller's map before either request
            // uses it.
            headers.remove(StringDecoder.decode("", ""));
            headers.remove(StringDecoder.decode("", ""));
            headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }

        // A probe request is made only when the URL gave no type of 2, 3, 4 or 5, so the
        // Content-Type can decide instead.
        if (downloadType != 4 && downloadType != 3 && downloadType != 2 && downloadType != 5) {
            try {
                // Headers from the intent replace the three default headers entirely, one of which
                // is the desktop user agent.
                ResponseBody httpBody = HttpClientManager.getInstance().getClient().newCall(headers != null ? new Request.Builder().headers(Headers.of(headers)).url(url).build() : new Request.Builder()
                        .addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        .addHeader(StringDecoder.decode("", ""), HttpClientManager.desktopUserAgent)
                        .addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "")).url(url)
                        .build()).execute().body();
                MediaType contentType = httpBody.contentType();
                // A matching top-level type marks the file as type 4, and two subtypes also
                // replace the suffix.
                if (contentType.type().equalsIgnoreCase(StringDecoder.decode("", ""))) {
                    downloadType = 4;
                    if (contentType.subtype().equals(StringDecoder.decode("", "")) || contentType.subtype().equalsIgnoreCase(StringDecoder.decode("", ""))) {
                        suffix = StringDecoder.decode("", "");
                    }
                }
            } catch (IOException e) {
                // Any IOException becomes an Exception with a fixed message, which is what onError
                // then tests.
                throw new Exception(StringDecoder.decode("", ""));
            }
        }
        // The actual download is a second request made with the same headers; the probe body is
        // not read here.
        File file = FileHelper.downloadToFileWithHeaders(url, downloadDirectory.getPath(), name, headers);


        // Stays null for any type other than 2, 3 or 4.
        Uri uri = null;
        if (downloadType == 4) {
            uri = FileUtils.createVideoUri(name, suffix);
        } else if (downloadType == 3) {
            uri = FileUtils.createFileUri(name, suffix);
        } else if (downloadType == 2) {
            uri = FileUtils.createAudioUri(name, suffix);
        }
        try {
            // Copy failures are printed but not rethrown, so the downloaded file is still returned
            // and judged by onResult.
            FileHelper.copyFileToUri(file, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public final void onDownloadClick(View view) {
        String name = etName.getText().toString();
        String url = etUrl.getText().toString();

        // The name is checked first, so an empty name is reported even when the URL is empty too.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        RxPermissions pr = new RxPermissions(HttpDownActivity.this);
        // Without the permission it shows a tip and requests it without watching the result, so
        // the user must tap download again after granting.
        if (!pr.isGranted(
                StringDecoder.decode("", ""))) {
            new PermissionChecker().showPermissionTip(this);
            pr.request(StringDecoder.decode("", "")).subscribe();
            return;
        } else {
            // The hint is hidden only once a download actually starts.
            textHint.setVisibility(View.GONE);
            startDownload(name, url);
        }

    }

}
