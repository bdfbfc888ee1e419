/*
 * Bottom sheet that shows one media link with its title and offers share, copy, audio and
 * play-or-download actions for it. The link and title come from the VideoInfo constructor.
 * onCreateView reads an audio flag from the fragment arguments, then binds the views and the click
 * handlers. Play-or-download routes by link type: m3u8 and flv links go to a player screen, and
 * any other link is saved through Downloader2 while a progress dialog tracks the percent. When the
 * download finishes, the result is either shown as a toast or posted as an OpenMediaEvent. Every
 * action except copying the title dismisses the sheet.
 */
package com.cyrovia.md5.app.parse;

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
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.ParseVideoActivity;
import com.cyrovia.md5.app.audio.AudioPlayerActivity;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.util.Utils;

import app.data.VideoPlayLauncher;
import d5.PermissionChecker;

import org.greenrobot.eventbus.EventBus;

import event.OpenMediaEvent;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

import java.util.HashMap;
import java.util.Map;

import app.util.Downloader2;
import app.util.DialogUtils;
import app.common.ToastUtils;

import app.activity.ActivityStack;

import r5.StringDecoder;

import app.common.FileNameUtils;
import router.FileOpener;

import io.reactivex.Observable;

import media.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class VideoDetailBtmDialog extends BottomSheetDialogFragment {
    public String title;
    public String url;
    public TextView urlView;
    public TextView titleView;
    /**
     * Overwritten in onCreateView from the fragment arguments. openAudio uses it to choose between
     * the audio player and a download.
     */
    public boolean isAudio = false;
    /**
     * Null when the no-argument constructor is used. Title and url then stay null, and downloads
     * get null headers.
     */
    public VideoInfo params;

    /**
     * Android needs a public no-argument constructor to recreate a fragment. An instance made this
     * way has no url, so initViews only shows a toast.
     */
    public VideoDetailBtmDialog() {
    }

    /**
     * Title and url are read from the VideoInfo once, here. The object itself is kept so its
     * headers can go out with downloads.
     */
    public VideoDetailBtmDialog(VideoInfo params) {
        this.params = params;
        title = params.getDescription();
        url = params.getUrl();
    }

    /**
     * Callback for the runtime permission request made in initListeners. If permission is denied,
     * nothing further happens.
     */
    private void onPermissionResult(Boolean result) {
        if (result) {
            playOrDownload();
        }
    }

    /**
     * Puts the link in the data of an intent and lets the user pick the receiving app through a
     * chooser. With an empty url, only the dismiss runs.
     */
    public final void share() {
        if (!TextUtils.isEmpty(url)) {
            Intent sendIntent = new Intent(StringDecoder.decode("", ""));
            sendIntent.setData(Uri.parse(url));
            startActivity(Intent.createChooser(sendIntent, StringDecoder.decode("", "")));
        }
        dismiss();
    }


    /**
     * Dismisses first. Audio links then start AudioPlayerActivity with the url as an extra, and
     * other links go to FileOpener.download with title, url and headers.
     */
    public final void openAudio() {
        dismiss();
        if (!TextUtils.isEmpty(url)) {
            if (isAudio) {
                Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), url);
                startActivity(intent);
            } else {
                // The cast expects getHeaders to return a HashMap. Without params, null headers
                // are passed.
                HashMap<String, String> header = params != null ? (HashMap<String, String>) params.getHeaders() : null;
                FileOpener.download(App.context, title, url, header);
            }
        }
    }

    public final void copyLink() {
        // Handle the copy link functionality
        if (!TextUtils.isEmpty(url)) {
            // Writes the url as a plain-text primary clip, which replaces whatever the clipboard
            // held, and then confirms with a short toast.
            ClipboardManager clipboard = (ClipboardManager) App.context.getSystemService(StringDecoder.decode("", ""));
            ClipData clip = ClipData.newPlainText(StringDecoder.decode("", ""), url);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
        dismiss();
    }

    /**
     * Dismisses before routing, so the sheet is closed whether a player opens or a download
     * starts.
     */
    public final void playOrDownload() {
        dismiss();

        if (!TextUtils.isEmpty(url)) {
            // m3u8 playlists never reach the downloader. URLs containing the checked substring go
            // to FrameActivity wrapped in a ParseLiveEvent, and the rest play directly through
            // VideoPlayLauncher.
            if (Utils.isM3u8(url)) {
                if (url.contains(StringDecoder.decode("", ""))) {
                    Intent intent = new Intent(getActivity(), FrameActivity.class);
                    intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    ParseLiveEvent liveEvent = new ParseLiveEvent(url, StringDecoder.decode("", ""));
                    intent.putExtra(StringDecoder.decode("", ""), liveEvent);
                    startActivity(intent);
                } else {
                    new VideoPlayLauncher(getActivity()).play(url, title);
                }
                return;
            }
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
            // flv links are handled like that m3u8 case: FrameActivity receives a ParseLiveEvent
            // built from the url.
            if (Utils.isFlv(url)) {
                Intent intent = new Intent(getActivity(), FrameActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                ParseLiveEvent liveEvent = new ParseLiveEvent(url, StringDecoder.decode("", ""));
                intent.putExtra(StringDecoder.decode("", ""), liveEvent);
                startActivity(intent);
                return;
            }
            // isAutoSeq is false here, so only the non-sequence suffix branch of getFileName can
            // apply.
            String name = getFileName(url, false);
            // The dialog is not cancelable, so it stays up until the listener closes it through
            // DialogUtils.dismissProgress.
            ProgressDialog progress = DialogUtils.showProgress(getActivity(), StringDecoder.decode("", ""));
            progress.setCancelable(false);
            Uri dstUri = FileUtils.getUri(name, StringDecoder.decode("", ""));
            Map<String, String> header = params != null ? params.getHeaders() : null;
            // Toasts and progress text are moved to the main thread with observeOn, so the
            // listener callbacks do not need to arrive there.
            Downloader2.getInstance().download(url, header, dstUri, new Downloader2.DownloadListener() {
                // Time of the last progress value sent to the UI. It starts at 0, so the first
                // callback always passes the throttle.
                public long lastUpdateTime;

                @Override
                public void onStart() {
                    postToast(VideoDetailBtmDialog.this, StringDecoder.decode("", ""));
                    DialogUtils.dismissProgress();
                }

                @Override
                public void onProgress(int percent) {
                    // Throttle progress updates to at most one per second
                    if (System.currentTimeMillis() - lastUpdateTime > 1000L) {
                        Observable.just(percent).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> updateProgress(progress, integer));
                        // The stamp is taken after scheduling. For example, callbacks 300 ms and
                        // 800 ms later are dropped, and one 1400 ms later is shown.
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onComplete(Uri uri) {
                    DialogUtils.dismissProgress();
                    // If ParseVideoActivity is not in ActivityStack, a toast is shown. Otherwise
                    // the saved file's URI goes out as an OpenMediaEvent on the default EventBus.
                    if (ActivityStack.getInstance().findActivity(ParseVideoActivity.class) == null) {
                        postToast(VideoDetailBtmDialog.this, StringDecoder.decode("", ""));
                    } else {
                        EventBus.getDefault().post(new OpenMediaEvent(uri));
                    }
                }

                private void updateProgress(ProgressDialog progress, Integer percent) {
                    // Any exception from setting the message is printed and ignored, so a late
                    // progress update cannot throw out of the subscriber.
                    try {
                        progress.setMessage(StringDecoder.decode("", "") + percent + StringDecoder.decode("", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493051, container, false);
        isAudio = getArguments().getBoolean(StringDecoder.decode("", ""), false);
        initViews(view);
        initListeners(view);
        return view;
    }

    /**
     * Takes the text after the last occurrence of a separator, cuts it at a marker, then picks a
     * name. A name lacking the required substring becomes FileNameUtils.md5 of the field this.url
     * plus a suffix. A name matching the pattern is kept as is. Any other name becomes the
     * absolute hashCode plus a suffix.
     */
    public final String getFileName(String url, boolean isAutoSeq) {
        String name = url.substring(url.lastIndexOf(StringDecoder.decode("", "")) + 1);
        if (name.contains(StringDecoder.decode("", ""))) {
            name = name.substring(0, name.indexOf(StringDecoder.decode("", "")));
        }
        if (!name.contains(StringDecoder.decode("", ""))) {
            String ext = FileNameUtils.md5(this.url);
            // isAutoSeq only chooses which suffix is appended to the md5 value.
            if (isAutoSeq) {
                return ext + StringDecoder.decode("", "");
            }
            return ext + StringDecoder.decode("", "");
        }
        if (name.matches(StringDecoder.decode("", ""))) {
            return name;
        }
        return Math.abs(name.hashCode()) + StringDecoder.decode("", "");
    }

    /**
     * Only the play-or-download button checks permissions. If they are held, it runs at once.
     * Otherwise it asks through PermissionChecker and RxPermissions and continues in
     * onPermissionResult.
     */
    public final void initListeners(View view) {
        view.findViewById(R.id.btn_share).setOnClickListener(this::onShareClick);
        view.findViewById(R.id.btn_copy_link).setOnClickListener(_v ->{
            copyLink();
        });
        view.findViewById(R.id.btn_play_or_download).setOnClickListener(_v -> {
            boolean hasPerm = new PermissionChecker().hasPermission(getActivity());
            if (hasPerm) {
                playOrDownload();
            } else {
                new PermissionChecker().requestPermission(getActivity());
                new RxPermissions(getActivity()).request(StringDecoder.decode("", ""))
                        .subscribe(this::onPermissionResult);
            }
        });
        view.findViewById(R.id.btn_audio).setOnClickListener(_v -> {
            openAudio();
        });
        // Copies the title rather than the link, and leaves the sheet open.
        view.findViewById(R.id.btn_copy).setOnClickListener(_v -> {
            if (title != null) {
                Utils.copyText(title);
            }
        });
    }

    public final void initViews(View view) {
        // A null url stops binding after the toast, leaving urlView and titleView unassigned.
        if (url == null) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        urlView = view.findViewById(R.id.text_url);
        urlView.setText(url);
        titleView = view.findViewById(R.id.text_title);
        // With an empty title, the tv_title_desc view is hidden and titleView keeps its layout
        // text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            view.findViewById(R.id.tv_title_desc).setVisibility(View.GONE);
        }
    }

    public static void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Safe to call from any thread in the sense that the toast is always shown on the main thread.
     */
    public final void showToastOnMain(String msg) {
        Observable.just(msg).observeOn(AndroidSchedulers.mainThread()).subscribe(VideoDetailBtmDialog::showToast);
    }

    /**
     * Static helper the anonymous download listener uses to reach this instance's main-thread
     * toast.
     */
    public static void postToast(VideoDetailBtmDialog dailog, String msg) {
        dailog.showToastOnMain(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called here in
        // onCreate with a theme resource ID.
        setStyle(STYLE_NORMAL, 2131886445);
    }

    private void onShareClick(View v) {
        share();
    }
}
