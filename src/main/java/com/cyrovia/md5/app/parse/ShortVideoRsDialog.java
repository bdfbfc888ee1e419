/*
 * Bottom sheet that lists the video links parsed from one SvInfo and lets the user share, copy,
 * download or play the selected link. newInstance stores the SvInfo in the fragment arguments.
 * onCreateView then runs parseArguments, setupRecyclerView and bindClicks in that order: the list
 * and title must be filled before the adapter is built, and the checkbox must be found before its
 * listener is attached. Tapping a row updates selectedIndex and videoUrl, and every action reads
 * videoUrl, so the last tapped row decides what is acted on. Ordinary links are downloaded by
 * Downloader2 into the public Downloads directory under a name from buildFileName, while m3u8
 * links are played instead.
 */
package com.cyrovia.md5.app.parse;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.md5.Md5Hasher;
import shared.app.core.Decryptor;
import common.app.core.ui.parse.ParseRsAdapter;
import common.app.core.ui.parse.DownloadCallback;
import app.data.VideoPlayLauncher;
import app.common.ToastUtils;
import com.cyrovia.md5.util.Utils;
import app.util.DialogUtils;
import app.util.Downloader2;
import router.FileOpener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.App;
import com.cyrovia.md5.app.parse.shortvideo.plat.SvInfo;
import com.cyrovia.md5.model.dao.entity.VideoInfo;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.md5.R;

import java.io.File;
import java.util.ArrayList;

public class ShortVideoRsDialog extends BottomSheetDialogFragment {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Rows shown in the sheet. parseArguments appends to it rather than replacing it, so it starts
     * empty and keeps anything already added.
     */
    public ArrayList<VideoInfo> list = new ArrayList<>();

    public SvInfo info;

    /**
     * The link as received in the arguments; unlike videoUrl, tapping a row never changes it.
     */
    public String originalUrl;

    /**
     * The link every action uses. It starts as the SvInfo's URL and is replaced by the link of
     * each tapped row.
     */
    public String videoUrl;
    //标题
    public String title;

    /**
     * Read from the arguments with a default of false and passed on to buildFileName.
     */
    public boolean autoName;

    /**
     * Position of the current row, 0 until a row is tapped. The adapter is built with the dialog
     * itself and can read this value through getSelectedIndex.
     */
    public int selectedIndex = 0;
    public CheckBox checkbox;
    public TextView titleTv;

    public final void setupRecyclerView(View parent) {
        if (list == null) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // Assigning checkbox here is what lets bindClicks attach its listener afterwards.
        checkbox = parent.findViewById(R.id.checkbox);
        titleTv = parent.findViewById(R.id.titleTv);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            // Without a title, the whole title row is hidden rather than left blank.
            parent.findViewById(R.id.titleRl).setVisibility(View.GONE);
        }
        RecyclerView rv = parent.findViewById(R.id.recyclerview);

        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        LinearItemDecoration.Builder builder = new LinearItemDecoration.Builder(getActivity());
        builder.setPadding(R.dimen.margin8);
        builder.setDividerSize(1f);
        builder.setColor(Color.LTGRAY);
        // Dividers go between rows only, with none after the last row.
        builder.setIncludeLastDivider(false);
        rv.addItemDecoration(builder.build());

        BaseQuickAdapter adapter = new ParseRsAdapter(this, R.layout.item_parse_rs, list);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            selectedIndex = position;
            // Redraws every row so that the adapter can show the new selectedIndex and drop the
            // old one.
            adapter.notifyDataSetChanged();
            VideoInfo vi = (VideoInfo) adapter.getItem(position);
            videoUrl = vi.getLink();
        });
        rv.setAdapter(adapter);
    }

    public static ShortVideoRsDialog newInstance(SvInfo info) {
        Bundle args = new Bundle();
        args.putSerializable(Decryptor.decrypt(new byte[]{}, new byte[]{}), info);
        ShortVideoRsDialog fragment = new ShortVideoRsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 下载
     */
    public final void download() {
        // The sheet is dismissed before any check, so an empty link just closes it without a
        // message.
        dismiss();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // m3u8 playlists are handed to the player instead of being downloaded as a single file.
        if (Utils.isM3u8(videoUrl)) {
            new VideoPlayLauncher(getActivity()).play(videoUrl, title);
        } else {
            File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String fileName = buildFileName(videoUrl, autoName);
            // The target path is a decrypted prefix plus the built name, resolved inside the
            // public Downloads directory.
            String path = new File(destDir, Decryptor.decrypt(new byte[]{}, new byte[]{}) + fileName).getAbsolutePath();
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            ProgressDialog pd = DialogUtils.showProgress(getActivity(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // Made non-cancelable so the progress stays up while the download runs.
            // DownloadCallback receives the same dialog and path to finish the job.
            pd.setCancelable(false);
            Downloader2.getInstance().download(videoUrl, path, new DownloadCallback(this, path, pd));
        }
    }

    public final void copyLink() {
        if (!TextUtils.isEmpty(videoUrl)) {
            // The system service name and the clip label are decrypted at call time; the clip's
            // text is the selected link.
            ClipboardManager clipboard = (ClipboardManager) App.context.getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            ClipData clip = ClipData.newPlainText(Decryptor.decrypt(new byte[]{}, new byte[]{}), videoUrl);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
        // Dismisses whether or not anything was copied.
        dismiss();
    }

    public final void shareLink() {
        if (!TextUtils.isEmpty(videoUrl)) {
            // Builds an intent with a decrypted action and the link as its data, and offers it
            // through a chooser.
            Intent intent = new Intent(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            intent.setData(Uri.parse(videoUrl));
            startActivity(Intent.createChooser(intent, Decryptor.decrypt(new byte[]{}, new byte[]{})));
        }
        dismiss();
    }

    public final void play() {
        dismiss();
        if (!TextUtils.isEmpty(videoUrl)) {
            // title + "" turns a null title into the text "null" instead of passing null on.
            FileOpener.playUrl(App.context, title + "", videoUrl);
        }
    }

    /**
     * These static accessors take the dialog as a parameter, giving code that only holds a dialog
     * reference a way to read its state.
     */
    public static void showMessageOf(ShortVideoRsDialog dialog, String msg) {
        dialog.showMessage(msg);
    }

    public static int getSelectedIndex(ShortVideoRsDialog dialog) {
        return dialog.selectedIndex;
    }

    public static String getOriginalUrl(ShortVideoRsDialog dialog) {
        return dialog.originalUrl;
    }

    public static String getTitle(ShortVideoRsDialog dialog) {
        return dialog.title;
    }

    public final void showMessage(String msg) {
        // observeOn the main thread lets callers on a background thread, for example during a
        // download, still show a toast, since toasts must be shown from the main thread.
        Observable.just(msg).observeOn(AndroidSchedulers.mainThread()).subscribe(m -> {
            ToastUtils.showShort(m);
        });
    }

    /**
     * 构建保存的文件名
     */
    @NonNull
    public final String buildFileName(String videoUrl, boolean autoName) {
        // If the separator is absent, lastIndexOf returns -1 and the +1 makes the substring start
        // at 0, so the whole URL is kept.
        String name = videoUrl.substring(videoUrl.lastIndexOf(Decryptor.decrypt(new byte[]{}, new byte[]{})) + 1);
        if (name.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Drops everything from the first occurrence of the second marker onward.
            name = name.substring(0, name.indexOf(Decryptor.decrypt(new byte[]{}, new byte[]{})));
        }
        if (name.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // A name already matching the pattern is kept as is. Otherwise the absolute hash plus
            // a suffix gives a numeric name, and the same URL tail always produces the same name.
            if (name.matches(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                return name;
            }
            return Math.abs(name.hashCode()) + Decryptor.decrypt(new byte[]{}, new byte[]{});
        } else {
            // This hashes the field this.videoUrl, not the parameter. download passes the field,
            // so the two are the same value there.
            name = Md5Hasher.md5(this.videoUrl);
            // autoName only chooses which decrypted suffix follows the hash.
            if (autoName) {
                return name + Decryptor.decrypt(new byte[]{}, new byte[]{});

            } else {
                return name + Decryptor.decrypt(new byte[]{}, new byte[]{});
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.short_video_parse_rs, container, false);
        parseArguments();
        setupRecyclerView(rootView);
        bindClicks(rootView);
        return rootView;
    }

    public final void parseArguments() {
        if (getArguments() != null) {
            info = (SvInfo) getArguments().getSerializable(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // A null list falls back to a single row whose two constructor arguments both hold the
            // main video URL.
            ArrayList<VideoInfo> list = info.getvList();
            title = info.getTitle();
            if (list != null) {
                this.list.addAll(list);
            } else {
                this.list.add(new VideoInfo(info.getVideoUrl(), info.getVideoUrl()));
            }
            // Both links start at the SvInfo's URL, so the actions work even before any row is
            // tapped.
            originalUrl = videoUrl = info.getVideoUrl();
            autoName = getArguments().getBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}), false);
        }

    }

    public final void bindClicks(View parent) {
        parent.findViewById(R.id.openTv).setOnClickListener(v -> {
            shareLink();
        });
        parent.findViewById(R.id.copyTv).setOnClickListener(v -> {
            copyLink();
        });
        parent.findViewById(R.id.downTv).setOnClickListener(v -> {
            download();
        });
        parent.findViewById(R.id.playTv).setOnClickListener(v -> {
            play();
        });
        parent.findViewById(R.id.copyIv).setOnClickListener(v -> {
            // The copy icon copies the full title whenever one exists.
            if (title != null) {
                Utils.copyText(title);
            }
        });
        // Only checking the box does anything. If the title contains the marker, the part before
        // its first occurrence is copied; unchecking, or a title without the marker, copies
        // nothing.
        checkbox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                String name = info.getTitle();
                if (name != null) {
                    if (name.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        name = name.substring(0, name.indexOf(Decryptor.decrypt(new byte[]{}, new byte[]{})));
                        Utils.copyText(name);
                    }
                }
            }
        });
    }

}
