/*
 * Resizes each picked video through CommandBuilder, either padding toward the target size or
 * forcing an even size. initData opens the multi-video picker after a short delay, and
 * onActivityResult either closes the host activity or reads the first video's size into the width
 * and height inputs. The text watchers and the keep-ratio checkbox keep the two inputs in
 * proportion to the original size. startProcess runs resize inside an Observable bound to DESTROY,
 * which emits one bundle at the end for ExportProgressHelper.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import command.CacheCleaner;
import status.MergeStatusCodes;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.net.BaseObserver;
import app.picker2.MediaPicker;
import app.util.DialogUtils;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import strings.StringLookup;

import mvp.Presenter;

import app.media6.MediaSelectActivity;

/**
 * 压缩缩放
 */
public class ResizeFragment extends BaseFragment {
    public String videoPath;
    public ArrayList<String> videoList = new ArrayList<>();

    public TextView pathText;
    public TextView sizeText;

    public EditText widthInput;
    public EditText heightInput;

    public CheckBox keepRatioCheck;
    public CheckBox ratioLockCheck;
    /**
     * Read from the first picked video by updateSizeInfo and used for every video in the batch,
     * both for ratio math and for the scale-pad command.
     */
    public int originalHeight;
    public int originalWidth;

    /**
     * Both inputs must hold integers; parseInt throws on empty or non-numeric text, and
     * Observable.create passes that to the observer as an error. The loop needs a non-empty
     * videoList and keeps the last failing return code as status.
     */
    private void resize(ObservableEmitter<Bundle> emitter) {

        int wInput = Integer.parseInt(widthInput.getText().toString());
        int hInput = Integer.parseInt(heightInput.getText().toString());
        boolean keepRatio = keepRatioCheck.isChecked();
        boolean hasRatioLock = ratioLockCheck.isChecked();

        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.lookup("", ""), videoPath);
        bundle.putInt(ExportProgressHelper.KEY_TOTAL, videoList.size());

        String output;
        int status = MergeStatusCodes.SUCCESS;
        int rc;
        int count = 0;
        do {
            bundle.putInt(ExportProgressHelper.KEY_INDEX, count);
            String videoPath = videoList.get(count);
            ExportProgressHelper.runWithProgress(emitter, bundle, CommandBuilder.getFileDurationMillis(videoPath));
            output = MediaFiles.createVideoPath();
            // Scale-pad is used only when keep-ratio is off and the lock box is on; every other
            // combination goes to buildEvenSizeArgs.
            if (!keepRatio && hasRatioLock) {
                rc = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildScalePadArgs(
                        videoPath,
                        output,
                        originalWidth,
                        originalHeight,
                        wInput,
                        hInput
                )));
            } else {
                String[] command = CommandBuilder.buildEvenSizeArgs(videoPath, output, wInput,
                        hInput);
                rc = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(command));
            }
            if (rc != MergeStatusCodes.SUCCESS) status = rc;
            count++;
        } while (count != videoList.size());

        // output holds the file from the last pass, so only that path is reported.
        bundle.putString(StringLookup.lookup("", ""), output);
        bundle.putInt(StringLookup.lookup("", ""), status);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    /**
     * Shown on subscription, before resize reads the inputs.
     */
    private void showDialog(Disposable d) {
        DialogUtils.showProgress(getActivity(), StringLookup.lookup("", ""));
    }

    /**
     * Runs on every end of the stream, so the screen flag is always cleared.
     */
    private void dismissDialog() {
        DialogUtils.dismissProgress();
        cancelScreenOn();
    }

    private void selectVideos() {
        ToastUtils.showShort(StringLookup.lookup("", ""));
        // 301 is the request code handled in onActivityResult.
        MediaSelectActivity.selectMultiVideo(this, 301, 999);
    }

    private void startResize(View v) {
        startProcess();
    }

    /**
     * Checking keep-ratio disables the lock box and recomputes height from width: original
     * 1920x1080 with width 1280 gives 1280 * 1080 / 1920 = 720, truncated by the int cast. Width
     * must hold an integer, or parseInt throws here.
     */
    private void onRatioChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ratioLockCheck.setEnabled(false);
            int wInput = Integer.parseInt(widthInput.getText().toString());
            int hInput = (int) (wInput * originalHeight * 1f / originalWidth);
            heightInput.setText("" + hInput);
        } else {
            ratioLockCheck.setEnabled(true);
        }
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // The picker opens 150 ms after data setup instead of immediately.
        new Handler().postDelayed(() -> {
            selectVideos();
        }, 150);
    }

    @Override
    public void initListener() {
        View startView = rootView.findViewById(R.id.btn_start);
        if (startView != null) {
            startView.setOnClickListener(v -> startResize(v));
        }

        widthInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The focus check stops a loop: setting heightInput fires its watcher, but that
                // field is not focused, so it does not write back into width.
                if (keepRatioCheck.isChecked() && widthInput.isFocused() && !TextUtils.isEmpty(s.toString())) {
                    int h = (int) (Integer.valueOf(s.toString()) * originalHeight * 1f / originalWidth);
                    heightInput.setText("" + h);
                }
            }
        });

        heightInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (keepRatioCheck.isChecked() && heightInput.isFocused() && !TextUtils.isEmpty(s.toString())) {
                    // Same proportion the other way: height 720 on a 1920x1080 source gives width
                    // 1280.
                    int w = (int) (Integer.valueOf(s.toString()) * originalWidth * 1f / originalHeight);
                    widthInput.setText("" + w);
                }
            }
        });

        keepRatioCheck.setOnCheckedChangeListener((buttonView, isChecked) -> ResizeFragment.this.onRatioChecked(buttonView, isChecked));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resize;
    }

    @Override
    public void initView() {
        pathText = (TextView) rootView.findViewById(R.id.video_info);
        sizeText = (TextView) rootView.findViewById(R.id.size_text);

        widthInput = (EditText) rootView.findViewById(R.id.input_video_width);
        heightInput = (EditText) rootView.findViewById(R.id.input_video_height);

        keepRatioCheck = (CheckBox) rootView.findViewById(R.id.check_keep_ratio);
        ratioLockCheck = (CheckBox) rootView.findViewById(R.id.check_has_ratio_lock);
    }

    public void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful pick replaces the list and takes the first path as videoPath.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            List<String> list = MediaPicker.getPathList(data);
            videoList.clear();
            videoList.addAll(list);
            videoPath = list.get(0);
            updateSizeInfo();
        }

        // This check runs for every result, so cancelling the picker before any video is chosen
        // closes the host activity; otherwise the size info is read again.
        if (videoPath == null || !new File(videoPath).exists()) {
            getActivity().finish();
        } else {
            updateSizeInfo();
        }
    }

    @Override
    public boolean isNeedEventBus() {
        return false;
    }

    public void startProcess() {
        // The catch covers only errors thrown while the chain is built; errors inside resize reach
        // the observer.
        try {
            keepScreenOn();
            Observable.create((ObservableOnSubscribe<Bundle>) e -> resize(e)).compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                    .doOnSubscribe(disposable -> showDialog((Disposable) disposable))
                    .doFinally(() -> dismissDialog())
                    .subscribe(new BaseObserver(null) {
                        public void handleResult(Bundle outputPath) {
                            ExportProgressHelper.handleResultBundle(outputPath);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleResult((Bundle) result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSizeInfo() {
        pathText.setText(StringLookup.lookup("", "") + videoPath);
        // Index 0 is taken as width and index 1 as height.
        int[] fileVideoSize = CommandBuilder.getFileVideoSize(videoPath);
        originalWidth = fileVideoSize[0];
        originalHeight = fileVideoSize[1];
        sizeText.setText(StringLookup.lookup("", "") + originalWidth + StringLookup.lookup("", "") + originalHeight);

        // Resets both inputs to the original size; these writes do not recompute each other
        // because the watchers require focus.
        widthInput.setText("" + originalWidth);
        heightInput.setText("" + originalHeight);
    }

    public void cancelScreenOn() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
