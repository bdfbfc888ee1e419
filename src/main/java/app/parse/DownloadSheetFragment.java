/*
 * Shows a bottom sheet that lists candidate media URLs passed in through arguments and lets the
 * user pick one, then open it in another app, copy it, play it or save it. readArguments fills
 * urls, title, srcUrl and audioOnly and preselects the first URL. setupList builds the list, and
 * each row click updates checkedPosition and currentUrl, which all the actions read. startDownload
 * first needs storage permission, then routes by URL type: m3u8 goes to in-app playback, flv to a
 * live-download screen, and anything else is streamed by Downloader2 into a new media-store entry
 * behind a blocking progress dialog.
 */
package app.parse;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.activity.ActivityStack;
import app.common.FileNameUtils;
import app.data.PermissionTipDialogs;
import app.data.VideoPlayLauncher;
import org.greenrobot.eventbus.EventBus;
import app.model.UriBean;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.ffmpeg.MediaFiles;
import app.ui.ContentActivity;
import app.ui.TabHostActivity;
import app.util.Downloader2;
import app.util.DialogUtils;
import app.common.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.md5.util.Utils;

import io.reactivex.Observable;

import router.FileOpener;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

public class DownloadSheetFragment extends BottomSheetDialogFragment {
    /**
     * Raw list of URL strings taken from the "list" argument; it is also the adapter's backing
     * list, so adapter positions index straight into it. It stays null when no list was passed.
     */
    public ArrayList urls;

    public String title;
    public String srcUrl;
    /**
     * Index of the highlighted row; it starts at 0 to match readArguments preselecting the first
     * URL as currentUrl.
     */
    public int checkedPosition = 0;
    public TextView titleView;
    /**
     * Read from the "isAudio" argument; it picks the .mp3 or .mp4 suffix in buildFileName and an
     * audio or video media-store entry in startDownload.
     */
    public boolean audioOnly;

    /**
     * The URL every action works on; it stays null when the list is missing or empty, and each
     * action then skips its work.
     */
    public String currentUrl;

    public static void showToast(String str) {
        ToastUtils.showLong(str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, 2131886444);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // readArguments must run before setupList, because setupList reads urls, title and
        // checkedPosition.
        View inflate = layoutInflater.inflate(2131493036, viewGroup, false);
        readArguments();
        setupList(inflate);
        bindClickListeners(inflate);
        return inflate;
    }


    private void onDownloadClick(View view) {
        // When permission is already held the download starts at once; otherwise a tip is shown
        // and the permission is requested, and the download starts only if it is granted, so a
        // denial leaves the sheet open with nothing done.
        if (new PermissionTipDialogs().hasStoragePermission(getActivity())) {
            startDownload();
        } else {
            new PermissionTipDialogs().showTipFour(getActivity());
            new RxPermissions(getActivity()).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> onPermissionResult(granted));
        }
    }

    private void onPermissionResult(Boolean result) {
        if (result) {
            startDownload();
        }
    }

    private void onCancelClick(View view) {
        // The cancel button hands the current URL to FileOpener for playback and closes the sheet.
        downloadCurrent();
    }

    private void onCopyClick(View view) {
        // Copies the page title, not the URL, and unlike the other actions it leaves the sheet
        // open.
        if (title != null) {
            Utils.copyText(title);
        }
    }

    private void onItemClick(final BaseQuickAdapter adapter, final BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // notifyDataSetChanged rebinds every row so bindText can move the check mark; currentUrl
        // is read from the adapter at the same position, so the highlight and the action target
        // stay in step.
        this.checkedPosition = position;
        adapter.notifyDataSetChanged();
        this.currentUrl = (String) adapter.getItem(position);
    }

    public final void openWithExternalApp() {
        // With an empty URL nothing is launched, but the sheet is still dismissed.
        if (!TextUtils.isEmpty(this.currentUrl)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(this.currentUrl));
            startActivity(Intent.createChooser(intent, "打开方式"));
        }
        dismiss();
    }

    public final void copyUrl() {
        if (!TextUtils.isEmpty(this.currentUrl)) {
            ClipboardManager clipboardManager = (ClipboardManager) App.context.getSystemService("clipboard");
            clipboardManager.setPrimaryClip(ClipData.newPlainText("video_url", this.currentUrl));
            ToastUtils.showShort("链接已复制");
        }
        dismiss();
    }

    public final void downloadCurrent() {
        dismiss();
        if (!TextUtils.isEmpty(this.currentUrl)) {
            FileOpener.playUrl(App.context, title + "", this.currentUrl);
        }
    }

    /**
     * The download listener callbacks call this, so the toast goes through an Observable observed
     * on the Android main thread whichever thread the callback runs on.
     */
    public final void showToastOnMainThread(final String str) {
        Observable.just(str).observeOn(AndroidSchedulers.mainThread()).subscribe(message -> showToast(message));
    }

    public final void startDownload() {
        // The sheet closes before any check, so an empty URL just closes it without a message.
        dismiss();
        if (TextUtils.isEmpty(this.currentUrl)) return;
        // m3u8 playlists are not saved here; they go to VideoPlayLauncher for playback instead.
        if (Utils.isM3u8(this.currentUrl)) {
            new VideoPlayLauncher(getActivity()).play(this.currentUrl, title);
            return;
        }

        if (TextUtils.isEmpty(this.currentUrl)) {
            ToastUtils.showLong("下载链接为空");
        } else if (Utils.isFlv(this.currentUrl)) {
            // flv URLs open ContentActivity on its "liveRoomRs" fragment, carrying a
            // ParseLiveEvent for the URL.
            Intent intent = new Intent(getActivity(), ContentActivity.class);
            intent.putExtra("title", "解析结果");
            intent.putExtra("frag", "liveRoomRs");
            intent.putExtra("entity", new ParseLiveEvent(currentUrl, "直播下载"));
            startActivity(intent);
        } else {
            final String fileName = buildFileName(this.currentUrl, audioOnly);
            final ProgressDialog dialog = DialogUtils.showProgress(getActivity(), "下载过程中请不要离开");
            // The progress dialog cannot be cancelled, so the user cannot dismiss it while the
            // download runs.
            dialog.setCancelable(false);
            // The target media-store entry is created before the transfer starts, and Downloader2
            // writes into that Uri.
            Uri downloadUri = audioOnly ? MediaFiles.insertAudioUri(fileName, ".mp3")
                    : MediaFiles.insertVideoUri(fileName, ".mp4");
            Downloader2.getInstance().download(this.currentUrl, null, downloadUri, new Downloader2.DownloadListener() {
                // Starts at 0, so the first progress report always passes the one-second throttle.
                private long lastUpdateTime;

                @Override
                public void onProgress(int progress) {
                    // 每秒最多刷新一次进度
                    if (System.currentTimeMillis() - lastUpdateTime > 1000) {
                        // Progress is sent to the main thread at most once per 1000 ms. For
                        // example, reports at t, t+400 and t+1100 ms update the dialog only at t
                        // and t+1100.
                        Observable.just(progress).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> updateMessage(dialog, value));
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onComplete(Uri uri) {
                    // The dialog is closed through DialogUtils.dismissProgress, not through the
                    // local reference.
                    DialogUtils.dismissProgress();
                    // Without a TabHostActivity on the activity stack the user just gets a toast;
                    // otherwise the saved Uri is posted as a UriBean on EventBus for its
                    // subscribers.
                    if (ActivityStack.getInstance().findActivity(TabHostActivity.class) == null)
                        showToastOnMainThread("已保存到相册");
                    else
                        EventBus.getDefault().post(new UriBean(uri));
                }

                @Override
                public void onFailure2() {
                    showToastOnMainThread("下载失败");
                    DialogUtils.dismissProgress();
                }
            });

        }
    }

    private static void updateMessage(ProgressDialog dialog, Integer progress) {
        // Any exception from setMessage is printed and swallowed, so a late progress update cannot
        // crash the callback chain.
        try {
            dialog.setMessage("不要离开，正在下载：" + progress + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the file name from the last path segment, without its query. For "/a/clip.MP4?x=1"
     * the segment is "clip.MP4"; the extension check ignores case, so the name is kept.
     * "/play.php?id=3" gives "play.php", which is not in the list, so it becomes abs(hashCode) +
     * ".mp4". "/video/123" has no dot, so FileNameUtils names it from currentUrl and adds .mp3 or
     * .mp4.
     */
    public final String buildFileName(String url, boolean isAudio) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        if (!fileName.contains(".")) {
            fileName = FileNameUtils.getFileName(currentUrl);
            if (isAudio) {
                fileName += ".mp3";
            } else {
                fileName += ".mp4";
            }
        } else if (!fileName.matches("(?i).+\\.(mp4|mp3|aac|m4a|wav|jpg|jpeg|png|webp)")) {
            // This branch always appends .mp4, even when isAudio is true.
            fileName = Math.abs(fileName.hashCode()) + ".mp4";
        }
        return fileName;
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.urls = arguments.getStringArrayList("list");
        }
        // The first URL is preselected so that an action taken without tapping a row still has a
        // target.
        if (!(this.urls == null || this.urls.isEmpty())) {
            currentUrl = (String) this.urls.get(0);
        }
        this.title = getArguments().getString("title");
        this.srcUrl = getArguments().getString("srcUrl");
        // isAudio defaults to false, so the video naming and video media store apply when the flag
        // is not set.
        this.audioOnly = getArguments().getBoolean("isAudio", false);
    }

    public final void bindClickListeners(View view) {
        // Wires the sheet's five buttons: open externally, copy the URL, download, cancel (which
        // plays), and copy the title.
        view.findViewById(2131297078).setOnClickListener(view1 -> openWithExternalApp());
        view.findViewById(2131296563).setOnClickListener(v -> copyUrl());
        view.findViewById(2131296624).setOnClickListener(v -> onDownloadClick(v));
        view.findViewById(2131297126).setOnClickListener(v -> onCancelClick(v));
        view.findViewById(2131296560).setOnClickListener(v -> onCopyClick(v));
    }

    public final void setupList(View view) {
        // With no URL list the title and list are left unset, but onCreateView still binds the
        // buttons, and each one finds currentUrl empty. A non-null empty list still builds an
        // empty list.
        if (this.urls == null) {
            ToastUtils.showShort("解析为空");
            return;
        }

        this.titleView = (TextView) view.findViewById(2131297454);
        // The title row is hidden when there is no title.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        } else {
            view.findViewById(2131297453).setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131297172);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(
                new LinearItemDecoration.Builder(getActivity())
                        .setInsetRes(2131165370)
                        .setDividerSize(1.0f)
                        .setColor(-3355444)
                        .setIncludeLastDivider(false)
                        .build()
        );

        // The adapter shares this.urls, so getItem(position) in onItemClick returns the same
        // string as urls.get(position).
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(2131493158, this.urls) {

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                bindText(helper, item);
            }

            private void bindText(BaseViewHolder helper, String item) {
                CheckedTextView textView = (CheckedTextView) helper.getView(2131296910);
                textView.setText(item);

                // A row is checked only when its adapter position equals checkedPosition; the else
                // branch matters because recycled rows keep their old checked state.
                if (checkedPosition == helper.getAdapterPosition()) {
                    textView.setChecked(true);
                } else {
                    textView.setChecked(false);
                }
            }
        };

        adapter.setOnItemClickListener((adapter2, view2, position) -> onItemClick(adapter, adapter2, view2, position));
        recyclerView.setAdapter(adapter);
    }
}
