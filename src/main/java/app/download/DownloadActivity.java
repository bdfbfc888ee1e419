/*
 * Lets the user download a single file over HTTP by title and URL, saving it into the app's
 * external Downloads folder and registering videos, audio and images with the media store.
 * onDownloadClick checks the inputs and the storage permission, then startDownload classifies the
 * URL into the mediaType field and runs downloadFile on an IO thread. downloadFile may raise
 * mediaType to 4 after probing the link's content type, and showResult on the main thread reads
 * that final value to pick a toast, the APK installer or a completion dialog. A failure whose
 * message contains "open link" opens the URL in a browser instead.
 */
package app.download;

import lifecycle.RxLifecycleUtils;

import android.Manifest;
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

import app.App;
import app.common.ShareHelper;
import app.data.PermissionTipDialogs;
import app.media.MediaTabActivity;
import mvp.Presenter;
import app.net.BaseObserver;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.ffmpeg.MediaFiles;
import app.util.FileHelper;
import app.util.FileTypeUtils;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.HttpClientManager;
import com.umeng.umzid.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.schedulers.Schedulers;

public class DownloadActivity extends BaseMvpActivity {

    public EditText titleEdit, urlEdit;
    public Button downloadButton;
    public TextView tipView;
    public String title, link;
    /**
     * Headers from the launching intent, or null. downloadFile rewrites the Range entry in this
     * same map and reuses it for both the probe request and the actual download.
     */
    public HashMap headers;
    /**
     * Category number from FileTypeUtils.getFileType. 2, 3 and 4 select the image, audio and video
     * media-store inserts, and 5 sends the finished file to the APK installer. downloadFile may
     * overwrite it with 4.
     */
    public int mediaType;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras the fields stay null, and initView then leaves both inputs empty.
        if (bundle != null) {
            title = bundle.getString("title");
            link = bundle.getString("link");
            headers = (HashMap) bundle.getSerializable("headers");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void initData() {
        initTitle("http下载");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when the clipboard is empty; the resulting exception is
        // caught, so only a non-empty clip shows the paste hint.
        try {
            int clipNum = clipboard.getPrimaryClip().getItemCount();
            if (clipNum > 0) {
                ToastUtils.showLong("点击右上方粘贴按钮 智能粘贴");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        downloadButton.setOnClickListener(v -> onDownloadClick(v));
        findViewById(R.id.paste_button).setOnClickListener(v -> pasteFromClipboard());
    }

    @Override
    public void initView() {
        urlEdit = findViewById(R.id.url_edit);
        // Prefills the inputs from values read in getIntent, so getIntent must run before this.
        if (!TextUtils.isEmpty(link)) {
            urlEdit.setText(link);
        }
        titleEdit = findViewById(R.id.title_edit);
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
        }
        downloadButton = findViewById(R.id.download_button);
        tipView = findViewById(R.id.tip_view);
    }

    /**
     * Runs on the IO scheduler and blocks for both the probe and the download. It returns the
     * downloaded file even if the media-store copy fails. The mediaType parameter is not read; the
     * field of the same name decides the type.
     */
    private File downloadFile(String url, String title, String mediaType) throws Exception {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String ext = FileTypeUtils.getFileExtension(url);
        // Any lowercase or capitalised Range header is replaced with "bytes=0-", so the request
        // always asks for the file from its first byte.
        if (headers != null) {
            headers.remove("range");
            headers.remove("Range");
            headers.put("Range", "bytes=0-");
        }
        // Types 2 to 5 are already known from the URL, so only other types make the network probe
        // below.
        if (this.mediaType == 4 || this.mediaType == 3 || this.mediaType == 2 || this.mediaType == 5) {
        } else {
            // Unknown type: probe the link's content type to detect videos
            try {
                OkHttpClient client = HttpClientManager.getInstance().getClient();
                Request.Builder builder = new Request.Builder();
                Request request = null;
                if (headers != null) {
                    request = builder.headers(Headers.of(headers)).url(url).build();
                } else {
                    // With no intent headers, a fixed language, desktop user agent and full-range
                    // header are sent instead.
                    request = builder
                            .addHeader("Accept-Language", "zh-CN,zh;q=0.9")
                            .addHeader("User-Agent", HttpClientManager.desktopUserAgent)
                            .addHeader("Range", "bytes=0-")
                            .url(url).build();
                }
                Response response = client.newCall(request).execute();
                MediaType mediaType1 = response.body().contentType();
                // Only the Content-Type header is needed, so the response is closed without
                // reading the body.
                response.close();
                if (mediaType1 != null && mediaType1.type().equalsIgnoreCase("video")) {
                    this.mediaType = 4;
                    if (mediaType1.subtype().equals("*") || mediaType1.subtype().equalsIgnoreCase("mp4")) {
                        ext = "mp4";
                    }
                }
            } catch (IOException e) {
                // This message text is what onError looks for to fall back to opening the link in
                // a browser.
                throw new Exception("open link");
            }
        }
        File file = FileHelper.downloadToFileWithHeaders(url, dir.getPath(), title, headers);
        // The URI stays null for types other than 2, 3 and 4, such as 5.
        Uri uri = null;
        if (this.mediaType == 4) {//视频
            uri = MediaFiles.insertVideoUri(title, ext);
        } else if (this.mediaType == 3) {//音频
            uri = MediaFiles.insertAudioUri(title, ext);
        } else if (this.mediaType == 2) {//图片
            uri = MediaFiles.insertImageUri(title, ext);
        }
        // Copy errors are only printed, so the download still counts as a success.
        try {
            FileHelper.copyFileToUri(file, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public final void startDownload(String title, String url) {
        // Set on the calling thread before the chain starts, so downloadFile and showResult both
        // see this value or the one the probe replaces it with.
        mediaType = FileTypeUtils.getFileType(url);
        // The download runs on the IO scheduler, results are delivered on the main thread, and the
        // lifecycle binding ties the subscription to this activity's lifecycle.
        Observable.just(url)
                .map(s -> DownloadActivity.this.downloadFile(s, title, s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(DownloadActivity.this))
                .subscribe(new BaseObserver(DownloadActivity.this) {
                    @Override
                    public void onSuccess(Object result) {
                        showResult((File) result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Only the probe's IOException carries this message. Every other failure,
                        // including download errors, just shows the failure toast.
                        if (error.getMessage() != null && error.getMessage().contains("open link") ) {
                            ToastUtils.showShort("浏览器打开");
                            ShareHelper.openUrl(url, App.context);
                        } else {
                            ToastUtils.showShort("下载失败");
                        }
                    }

                    public void showResult(File file) {
                        // A missing or zero-length file is reported as an empty result rather than
                        // a success.
                        if (file.exists() && file.length() > 0) {
                            if (mediaType == 4 || mediaType == 2) {
                                ToastUtils.showLong("已保存到相册");
                            }
                            // APK files go straight to the installer and skip the completion
                            // dialog.
                            if (mediaType == 5) {
                                FileHelper.openApkInstaller(DownloadActivity.this, file);
                                return;
                            }
                            new AlertDialog.Builder(DownloadActivity.this)
                                    .setTitle(android.R.string.dialog_alert_title)
                                    .setMessage("下载完成")
                                    .setPositiveButton(R.string.show_tab_media, (dialog, which) -> openResultPage(dialog, which))
                                    .setNegativeButton(android.R.string.cancel, null).show();
                        } else {
                            ToastUtils.showLongToastRes(R.string.msg_task_result_zero);
                        }

                    }

                    private void openResultPage(DialogInterface dialog, int which) {
                        DownloadActivity.this.startActivity(MediaTabActivity.class);
                    }
                });

    }

    public final void onDownloadClick(View v) {
        String title = titleEdit.getText().toString();
        String url = urlEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showLong("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLong("请输入链接");
            return;
        }

        RxPermissions requester = new RxPermissions(DownloadActivity.this);
        // Without write permission, a tip is shown and the permission requested, but nothing is
        // downloaded; the user has to tap again after granting.
        if (!requester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new PermissionTipDialogs().showTipFour(DownloadActivity.this);
            requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe();
            return;
        }


        tipView.setVisibility(View.GONE);

        startDownload(title, url);

    }

    public final void pasteFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        try {
            CharSequence copy = clipboard.getPrimaryClip().getItemAt(0).getText();
            String link = copy.toString();
            Pattern pattern = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

            String newLink = link;
            Matcher matcher = pattern.matcher(link);
            if (matcher.find()) {
                newLink = matcher.group();
            }
            urlEdit.setText(newLink);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("无法粘贴");
        }
    }

    /**
     * Tries a double-quoted name, then a single-quoted one, then an unquoted value. For example,
     * attachment; filename="a b.mp4" gives "a b.mp4", and filename=x.mp4; size=3 gives "x.mp4". It
     * returns null when no "filename=" appears.
     */
    public static String extractFileNameFromContentDisposition(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("filename=\"([^\"]+)\"");
        Matcher matcher = pattern.matcher(contentDisposition);
        if (matcher.find()) {
            return matcher.group(1);
        }

        pattern = Pattern.compile("filename='([^']+)'");
        matcher = pattern.matcher(contentDisposition);
        if (matcher.find()) {
            return matcher.group(1);
        }

        // Unquoted form: the value runs up to the next semicolon, or to the end of the string, and
        // is trimmed.
        final String filenameKey = "filename=";
        int startIndex = contentDisposition.indexOf(filenameKey);
        if (startIndex != -1) {
            startIndex += filenameKey.length();
            int endIndex = contentDisposition.indexOf(';', startIndex);
            if (endIndex == -1) {
                endIndex = contentDisposition.length();
            }
            return contentDisposition.substring(startIndex, endIndex).trim();
        }
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }
}
