/*
 * Bottom sheet for one parsed VideoInfo that shows its URL and description. Its actions open the
 * URL in a chooser, copy the link or description, hand the URL and headers to FileOpener, or save
 * the media to the album. Saving checks storage permission first and then branches by URL kind. An
 * m3u8 URL plays through VideoPlayLauncher, and an flv URL opens a live-recording screen. Any
 * other URL downloads through Downloader2 into a new MediaStore video Uri while a non-cancellable
 * progress dialog is shown. Toasts and progress text are switched to the main thread with RxJava.
 * On completion the sheet either toasts or posts a UriBean, which ParseFragment handles by opening
 * the media tabs.
 */
package app.parse;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

import app.common.FileNameUtils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.util.Utils;

import app.ui.ContentActivity;
import app.ui.TabHostActivity;

import app.data.PermissionTipDialogs;
import app.data.VideoPlayLauncher;

import app.util.DialogUtils;
import app.util.Downloader2;
import app.common.ToastUtils;

import app.activity.ActivityStack;

import org.greenrobot.eventbus.EventBus;

import app.model.UriBean;

import app.ffmpeg.MediaFiles;

import com.tbruyelle.rxpermissions2.RxPermissions;

import router.FileOpener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.App;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class VideoDetailSheet extends BottomSheetDialogFragment {
    public TextView urlView;
    public VideoInfo info;
    public String description;
    public String url;
    public TextView descriptionView;

    /**
     * With this constructor info, url and description stay null, which Android uses when it
     * recreates the fragment; bindViews then only shows a toast.
     */
    public VideoDetailSheet() {
    }

    /**
     * info must not be null; description and url are read from it once, here.
     */
    public VideoDetailSheet(VideoInfo info) {
        this.info = info;
        this.description = info.getDescription();
        this.url = info.getUrl();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetEdit);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.view_video_detail, container, false);
        bindViews(view);
        bindClicks(view);
        return view;
    }

    public final void bindClicks(View view) {
        view.findViewById(R.id.tv_open_in_browser).setOnClickListener(this::onOpenClicked);
        view.findViewById(R.id.tv_copy_link).setOnClickListener(v -> copyLink());
        // With permission already granted the download starts at once; otherwise a tip is shown
        // and the download runs only if the request is granted.
        view.findViewById(R.id.tv_save_to_album).setOnClickListener(v -> {
            if (new PermissionTipDialogs().hasStoragePermission(getActivity())){
                downloadMedia();
            } else {
                new PermissionTipDialogs().showTipFour(getActivity());
                new RxPermissions(getActivity()).request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(this::onPermissionResult);
            }
        });
        view.findViewById(R.id.tv_download_with_manager).setOnClickListener(
                this::onDownloadWithManagerClicked);
        view.findViewById(R.id.tv_copy_description).setOnClickListener(this::onCopyDescriptionClicked);
    }

    private void onOpenClicked(View v) {
        openInBrowser();
    }

    private void onPermissionResult(Boolean granted) {
        if (granted) downloadMedia();
    }

    private void onDownloadWithManagerClicked(View view) {
        downloadWithManager();
    }

    private void onCopyDescriptionClicked(View view) {
        if (description != null) Utils.copyText(description);
    }

    /**
     * The sheet is dismissed even when there is no URL to open.
     */
    public final void openInBrowser() {
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(Intent.createChooser(intent, "打开方式"));
        }
        dismiss();
    }

    public final void copyLink() {
        if (!TextUtils.isEmpty(url)){
            ClipboardManager cbm = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("video_url", url);
            cbm.setPrimaryClip(clipData);
            ToastUtils.showShort("链接已复制");
        }
        dismiss();
    }

    /**
     * Headers from info go with the URL, so the file opener can send the same request headers as
     * the parse.
     */
    public final void downloadWithManager() {
        dismiss();
        if (!TextUtils.isEmpty(url)){
            VideoInfo mediaInfo = info;
            HashMap<String, String> headers = null;
            if (mediaInfo != null){
                headers = (HashMap<String, String>) mediaInfo.getHeaders();
            }
            FileOpener.openFile(App.context, description, url, headers);
        }
    }

    /**
     * The sheet is dismissed before the branches run, so each branch reports through toasts or new
     * screens rather than through this sheet.
     */
    public final void downloadMedia() {
        dismiss();
        if (!TextUtils.isEmpty(url)){
            if (Utils.isM3u8(url)){
                new VideoPlayLauncher(getActivity()).play(url, description);
                return;
            }
            if (TextUtils.isEmpty(url)){
                ToastUtils.showLong("下载链接为空");
                return;
            }
            if (Utils.isFlv(url)){
                Intent intent = new Intent(getActivity(), ContentActivity.class);
                intent.putExtra("title", "解析结果");
                intent.putExtra("frag", "liveRoomRs");
                intent.putExtra("entity", new ParseLiveEvent(url, "直播下载"));
                startActivity(intent);
                return;
            }
            // isAudio is false, so a name without an extension gets ".mp4".
            String fileName = buildFileName(url, false);
            ProgressDialog progressDialog = DialogUtils.showProgress(getActivity(), "下载过程中请不要离开");
            progressDialog.setCancelable(false);
            Uri uri = MediaFiles.insertVideoUri(fileName, ".mp4");
            VideoInfo mediaInfo = info;
            Map<String, String> headers = null;
            if (mediaInfo != null){
                headers = mediaInfo.getHeaders();
            }
            Downloader2.getInstance().download(url, headers, uri, new Downloader2.DownloadListener() {
                // Starts at 0, so the first progress report always passes. After that, text
                // updates happen at most about once a second, so a report 400 ms after the last
                // update is skipped.
                public long lastUpdate;
                @Override
                public void onFailure2() {
                    showErrorAsync("下载失败");
                    DialogUtils.dismissProgress();
                }

                @Override
                public void onProgress(int progress) {
                    long interval = System.currentTimeMillis() - lastUpdate;
                    if (interval > 1000){
                        Observable.just(progress)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(progress1 -> updateMessage(progressDialog, progress1));
                        lastUpdate = System.currentTimeMillis();
                    }
                }

                @Override
                public void onComplete(Uri uri) {
                    DialogUtils.dismissProgress();
                    // A toast is shown only when TabHostActivity is not in the activity stack;
                    // otherwise a UriBean with the saved Uri is posted instead.
                    if (ActivityStack.getInstance().findActivity(TabHostActivity.class) == null){
                        showErrorAsync("已保存到相册");
                    } else {
                        EventBus.getDefault().post(new UriBean(uri));
                    }
                }
            });
        }
    }

    private static void updateMessage(ProgressDialog progressDialog, Integer integer) {
        // Any exception from updating the dialog is printed instead of leaving the subscriber.
        try {
            progressDialog.setMessage("不要离开，正在下载：" + integer + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the last path segment without its query string. For ".../clip.MP4?sig=1" it returns
     * "clip.MP4". For ".../page.php?id=2" it returns the absolute hashCode of "page.php" plus
     * ".mp4". For ".../12345" it returns the base name plus ".mp3" or ".mp4".
     */
    public final String buildFileName(String url, boolean isAudio) {
        int index = url.lastIndexOf("/");
        String name = url.substring(index + 1);
        if (name.contains("?")){
            name = name.substring(0, name.indexOf("?"));
        }
        if (name.contains(".")){
            // The match ignores case and needs at least one character before the final dot, so
            // ".mp4" alone still gets a hash name.
            if (!name.matches("(?i).+\\.(mp4|mp3|aac|m4a|wav|jpg|jpeg|png|webp)")) {
               return Math.abs(name.hashCode()) + ".mp4";
            } else {
                return name;
            }
        } else {
            name = FileNameUtils.getBaseName(name);
            return isAudio ? name + ".mp3" : name + ".mp4";
        }
    }

    public final void bindViews(View view) {
        // Without a URL the views keep their layout defaults and only a toast is shown.
        if (url == null ){
            ToastUtils.showShort("解析为空");
            return;
        }
        urlView = view.findViewById(R.id.tv_url);
        urlView.setText(url);
        descriptionView = view.findViewById(R.id.tv_description);
        if (!TextUtils.isEmpty(description)){
            descriptionView.setText(description);
        } else {
            // An empty description hides its label rather than showing a blank field.
            view.findViewById(R.id.tv_desc_tip).setVisibility(View.GONE);
        }
    }

    public static void showError(String msg) {
        ToastUtils.showLong(msg);
    }

    /**
     * The message is delivered on the main thread, so callers on any thread can show a toast.
     */
    public final void showErrorAsync(String msg) {
        Observable.just(msg).observeOn(AndroidSchedulers.mainThread())
                .subscribe(VideoDetailSheet::showError);
    }

}
