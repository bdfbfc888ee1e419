/*
 * Batch-processes the picked videos against one extra picked media file, applying an opacity and
 * an optional text through CommandBuilder, and reports progress in a dialog. Two picker results
 * fill videoList/videoPath and rsPath, and the start button is enabled only once both are set.
 * startProcess turns the seek bar into an alpha value, keeps the screen on and runs rs inside an
 * Observable bound to the fragment's DESTROY event. rs emits a single result Bundle at the end,
 * which ExportProgressHelper handles.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import app.ads.AdHelper;
import command.CacheCleaner;
import status.MergeStatusCodes;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.net.BaseObserver;
import app.picker2.MediaPicker;
import app.util.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import java.util.ArrayList;
import java.util.List;

import listener.SeekBarChangeAdapter;

import strings.StringLookup;

import mvp.Presenter;

import app.media6.MediaSelectActivity;

public class OverlayFrameFrag extends BaseFragment {

    /**
     * Replaced in full on each multi-video pick (request 102); rs walks it in order, and videoPath
     * mirrors its first entry.
     */
    public ArrayList<String> videoList = new ArrayList<>();
    public TextView progressText;
    public String videoPath;
    public Button selectVideosButton;
    public Button selectRsButton;
    /**
     * Set from the request 202 result; updateStartEnabled also requires it to be non-empty.
     */
    public String rsPath;
    public SeekBar opacitySeekBar;

    public View startButton;
    public RadioGroup modeRadioGroup;
    public EditText textInput;

    /**
     * Overwritten on every loop pass, so after rs finishes it names only the last file created,
     * and that is the path put in the result bundle.
     */
    public String outputPath = "";

    /**
     * Runs from doOnSubscribe, so the progress dialog is up before rs starts any command.
     */
    private void showDialog(Disposable d) {
        DialogUtils.showProgress(getActivity(), StringLookup.lookup("", ""));
    }

    /**
     * Wired to doFinally, so it runs on completion, error and disposal alike, and the
     * keep-screen-on flag is always cleared.
     */
    private void dismissDialog() {
        DialogUtils.dismissProgress();
        cancelScreenOn();
    }

    /**
     * 102 is the request code that onActivityResult matches to refill videoList.
     */
    private void selectVideos(View v) {
        MediaSelectActivity.selectMultiVideo(this, 102, 999);
    }

    /**
     * The text input row is hidden while overlay_text_mode is checked and shown for any other
     * choice; rs reads the same group to pick its text.
     */
    private void onModeChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.overlay_text_mode) {
            rootView.findViewById(R.id.layout_text_input).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layout_text_input).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The do-while runs once per entry of videoList and needs at least one entry: with an empty
     * list get(0) throws and Observable.create routes the error to the observer. Every pass reuses
     * the same Bundle, changing only the index.
     */
    private void rs(float alpha, ObservableEmitter<Bundle> emitter) {
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.lookup("", ""), videoPath);
        // Together with KEY_INDEX this gives the helper a position to report, for example index 1
        // of total 3 for the second video.
        bundle.putInt(ExportProgressHelper.KEY_TOTAL, videoList.size());

        int status = MergeStatusCodes.SUCCESS;
        int count = 0;

        do {
            bundle.putInt(ExportProgressHelper.KEY_INDEX, count);
            // This local hides the field, so each pass works on the current list entry, not only
            // the first.
            String videoPath = videoList.get(count);

            // Runs before the command for this file, using its duration in milliseconds.
            ExportProgressHelper.runWithProgress(emitter, bundle, CommandBuilder.getFileDurationMillis(videoPath));

            String output = MediaFiles.createVideoPath();
            outputPath = output;
            String text;
            if (modeRadioGroup.getCheckedRadioButtonId() == R.id.overlay_text_mode) {
                text = StringLookup.lookup("", "");
            } else {
                text = textInput.getText().toString().trim();
            }

            String[] command = CommandBuilder.buildImageAudioArgs(
                    videoPath,
                    rsPath,
                    alpha,
                    output,
                    text
            );
            // Executes the command, then maps the session to an integer code that is compared with
            // MergeStatusCodes.SUCCESS.
            int rc = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(command));
            // A failure is kept even if later files succeed, and the last failing code wins: codes
            // SUCCESS, X, SUCCESS leave status at X.
            if (rc != MergeStatusCodes.SUCCESS) status = rc;
            count++;
        } while (count != videoList.size());


        // Reached once, after every file; only then is one bundle emitted and the stream
        // completed.
        bundle.putString(StringLookup.lookup("", ""), outputPath);
        bundle.putInt(StringLookup.lookup("", ""), status);
        emitter.onNext(bundle);
        emitter.onComplete();
    }


    public void cancelScreenOn() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        AdHelper adHelper = new AdHelper(getActivity());

        ViewGroup adContainer = (ViewGroup) rootView.findViewById(R.id.ad_container_layout);
        adHelper.showBannerAd(adContainer);
    }

    @Override
    public void initListener() {
        selectVideosButton.setOnClickListener(view -> OverlayFrameFrag.this.selectVideos(view));
        selectRsButton.setOnClickListener(view -> MediaSelectActivity.selectVideo(OverlayFrameFrag.this, 202));
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Redraws the label around the raw progress value on every change, whether or not
                // the user moved the bar.
                progressText.setText(StringLookup.lookup("", "") + progress + StringLookup.lookup("", ""));
            }

        });

        modeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> OverlayFrameFrag.this.onModeChecked(group, checkedId));
        startButton.setOnClickListener(this::startProcess);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overlay_frame;
    }

    @Override
    public void initView() {
        selectRsButton = (Button) rootView.findViewById(R.id.btn_select_rs);
        selectVideosButton = (Button) rootView.findViewById(R.id.btn_select_videos);
        opacitySeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar_opacity);
        startButton = rootView.findViewById(R.id.btn_start);

        modeRadioGroup = (RadioGroup) rootView.findViewById(R.id.overlay_mode);
        textInput = (EditText) rootView.findViewById(R.id.et_input_text);

        progressText = (TextView) rootView.findViewById(R.id.text_progress);
        // Fills the label with the starting progress, because the listener fires only on later
        // changes.
        progressText.setText(StringLookup.lookup("", "") + opacitySeekBar.getProgress() + StringLookup.lookup("", ""));
    }

    public void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 102 refills the video list and 202 sets rsPath; other codes and cancelled results change
        // nothing.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            List<String> list = MediaPicker.getPathList(data);
            videoList.clear();
            videoList.addAll(list);
            videoPath = list.get(0);
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            rsPath = MediaSelectActivity.obtainRs(data);
        }

        // Runs after every result, including cancelled ones; it never disables the button.
        updateStartEnabled();
    }

    @Override
    public boolean isNeedEventBus() {
        return false;
    }

    public void startProcess(View v) {

        // Float division maps progress to alpha, for example progress 30 gives 1 - 0.30 = 0.7, and
        // progress 0 gives 1.
        float alpha = 1 - opacitySeekBar.getProgress() / 100f;

        keepScreenOn();
        // The lifecycle binding disposes the stream on DESTROY; doFinally then still dismisses the
        // dialog.
        Observable.create((ObservableOnSubscribe<Bundle>) e -> rs(alpha, e))
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .doOnSubscribe(disposable -> showDialog((Disposable) disposable))
                .doFinally(() -> dismissDialog())
                .subscribe(new BaseObserver(null) {
                    public void handleResult(Bundle bundle) {
                        ExportProgressHelper.handleResultBundle(bundle);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Bundle) result);
                    }
                });
    }


    public void updateStartEnabled() {
        // Returns early while either path is missing, leaving the button in whatever enabled state
        // it already had.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(rsPath)) {
            return;
        }

        startButton.setEnabled(true);
    }
}
