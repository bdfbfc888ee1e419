/*
 * Appends one chosen clip to the end of each video in a batch and produces one new video per batch
 * entry. The batch comes either from a multi-select media picker or from every qualifying file in
 * a picked folder. The appended clip comes from a single-video picker. All three pickers report
 * back through onActivityResult, which fills pendingFiles or videoPath. The concat button checks
 * that both are set, then runs concatToFile inside an Observable that shows a progress dialog
 * while subscribed and hands the result Bundle to ResultObserver.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.App;
import command.CacheCleaner;
import status.MergeStatusCodes;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import strings.StringLookup;
import app.media6.MediaSelectActivity;
import mvp.Presenter;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import file.chooser.ChooserOptions;
import file.chooser.FileChooser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BatchConactFragment extends BaseFragment {

    /**
     * Request code for the single-video picker; onActivityResult compares against this field, so
     * both sides stay in step if it is changed.
     */
    public int requestCode = 333;

    public Button selectVideoButton;
    public String videoPath;

    public Button chooseSourceButton;


    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_batch_concat;
    }

    @Override
    public void initView() {
        selectVideoButton = rootView.findViewById(R.id.select_video_btn);
        chooseSourceButton = rootView.findViewById(R.id.choose_source_btn);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // This button picks the clip that concatToFile appends after every batch entry.
        rootView.findViewById(R.id.select_video_btn).setOnClickListener(v -> onSelectVideoClick(v));

        // The dialog shows two items, and their order fixes the which index that onSourceChosen
        // branches on.
        rootView.findViewById(R.id.choose_source_btn).setOnClickListener(v -> {
            new AlertDialog.Builder(getActivity()).setItems(
                    new String[]{StringLookup.decode(
                            "",
                            ""
                    ),
                            StringLookup.decode(
                                    "",
                                    ""
                            )}, (dialog, which) -> onSourceChosen(dialog, which)).show();
        });

        rootView.findViewById(R.id.concat_btn).setOnClickListener(v -> onConcatClick(v));
    }

    /**
     * Item 0 opens the multi-video picker with request code 142 and item 1 opens the folder picker
     * with code 161; both codes must match the branches in onActivityResult, and any other index
     * does nothing.
     */
    private void onSourceChosen(DialogInterface dialog, int which) {
        if (which == 0) {
             MediaSelectActivity.selectMultiVideo(this, 142, 199);
        } else if (which == 1) {
            openFolderPicker();
        }
    }

    private void onSelectVideoClick(View v) {
        selectVideoSingle();
    }

    private void selectVideoSingle() {
        MediaSelectActivity.selectVideo(this, requestCode);
    }

    private void onConcatClick(View v) {

        // Starts only when the batch holds at least one entry and the appended clip path is set.
        if (pendingFiles.size() < 1 || TextUtils.isEmpty(videoPath)) {
            ToastUtils.showLong(
                    StringLookup.decode("", "")
            );
            return;
        }

        // The stream emits a single Bundle and completes; it is tied to the fragment's DESTROY
        // event, and doFinally dismisses the progress dialog after completion, error or disposal
        // alike.
        Observable.create((ObservableOnSubscribe<Bundle>) emitter -> concatToFile(emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .doOnSubscribe(d -> showLoading((Disposable) d))
                .doFinally(() -> hideLoading())
                .subscribe(new ResultObserver(this, null));
    }

    public void hideLoading() {
        DialogUtils.dismissProgress();
    }

    private void showLoading(Disposable d) {
        DialogUtils.showProgress(this.getActivity(),
                StringLookup.decode(
                        "",
                        ""
                ));
    }

    /**
     * Runs one concat command per queued file, with the queued file first and videoPath second,
     * each written to a fresh output path. Successful outputs go to the media scanner so they show
     * up in galleries. ret keeps the code of the latest failure and outputPath the last path
     * created, so with three queued files the Bundle names only the third output and reports
     * success only if no run failed.
     */
    private void concatToFile(ObservableEmitter<Bundle> emitter) {

        Bundle bundle = new Bundle();
        String outputPath = null;
        int ret = MergeStatusCodes.SUCCESS;
        for (Object pending : pendingFiles) {
            outputPath = MediaFiles.createVideoPath();
            ArrayList<String> videos = new ArrayList<>();
            videos.add((String) pending);
            videos.add(videoPath);

            int rc = CommandBuilder.getSessionReturnCode(
                    CacheCleaner.execute(CommandBuilder.buildConcatDurationArgs(videos, outputPath)));

            if (rc == MergeStatusCodes.SUCCESS) {
                MediaScannerConnection.scanFile(App.context, new String[]{ outputPath }, null, null);
            } else {
                ret = rc;
            }
        }
        bundle.putInt(StringLookup.decode("", ""), ret);
        bundle.putString(StringLookup.decode("", ""), outputPath);

        emitter.onNext(bundle);
        emitter.onComplete();
    }

    /**
     * Batch of source paths; every entry added in onActivityResult is a String path, which the
     * cast in concatToFile relies on.
     */
    public Queue pendingFiles = new LinkedList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the single-clip result, a null or missing file finishes the host activity instead of
        // keeping an unusable path.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

            String path = MediaSelectActivity.obtainRs(data);
            this.videoPath = path;
            if (path == null || !new File(path).exists()) {
                getActivity().finish();
            }
        } else if (requestCode == 161 && resultCode == Activity.RESULT_OK) {
            String filePath = FileChooser.obtainResult(data).path;
            // listFiles returns null when the chosen path is not a readable directory, and the
            // next check treats that like an empty folder.
            File[] videoFiles = new File(filePath)
                    .listFiles(file -> isValidVideoFile(file));

            if (videoFiles == null || videoFiles.length == 0) {
                ToastUtils.showLong(
                        StringLookup.decode("", "")
                );
                return;
            }

            // The batch is replaced, not extended, and only after at least one valid file is
            // found, so an empty folder leaves the previous batch as it was.
            pendingFiles.clear();
            for (File videoFile : videoFiles) {
                pendingFiles.add(videoFile.getPath());
            }
            ToastUtils.showLong(StringLookup.decode("", "") + videoFiles.length + StringLookup.decode("", ""));

        } else if (requestCode == 142 && resultCode == Activity.RESULT_OK) {

            // A null or empty selection returns early and leaves the previous batch untouched; a
            // non-empty one replaces it.
            List<String> paths = MediaSelectActivity.obtainList(data);
            if (paths == null || paths.size() == 0) {
                return;
            }

            if (paths.size() > 0) {
                pendingFiles.clear();
                ToastUtils.showLong(StringLookup.decode("", "") + paths.size() + StringLookup.decode("", ""));
                pendingFiles.addAll(paths);
            }
        }

    }

    /**
     * Opens a single-select chooser over the device root paths, and the result returns under
     * request code 161.
     */
    public final void openFolderPicker() {

        ChooserOptions options = new ChooserOptions();
        List<String> rooStorages = Arrays.asList(Utils.getRootPath());
        options.items = rooStorages;
        options.multiSelect = false;
        options.header = StringLookup.decode("", "");
        options.message = "";

        // 启动文件选择器
        Intent intent = FileChooser.createIntent(this.getActivity(), options);
        this.startActivityForResult(intent, 161);
    }

    public static boolean isValidVideoFile(File file) {
        // Accepts only regular files whose name matches the decoded pattern, whose size is over
        // 100 bytes and whose name does not start with the decoded prefix.
        return file.isFile() && file.getName().matches(StringLookup.decode("", ""))
                && file.length() > 100 && !file.getName().startsWith(StringLookup.decode("", ""));
    }


}
