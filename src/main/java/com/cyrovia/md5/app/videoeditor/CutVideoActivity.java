/*
 * Trims a video or an audio file between a start time and an end time, both in seconds, typed by
 * the user. cutMode comes from a string extra or from an EditInfo's titleId. It decides which
 * picker opens (101 for audio, 102 for video) and which command cutVideo builds. On first creation
 * initView raises needSelectMedia, so onResume opens the picker. The picker result sets mediaPath,
 * and showMedia and showDuration then prefill the end time and enable confirm. The confirm tap or
 * the cut_from_end tap calls handleAction, which runs cutVideo in an Rx stream under a loading
 * dialog and emits a result Bundle. Subclasses override handleAction and showDuration.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;

import java.io.File;
import java.math.BigDecimal;

import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import app.ads.AdHelper;

import command.CommandRunner;
import status.MergeStatusCodes;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.ffmpeg.ExportProgressHelper;
import media.FileUtils;
import media.MediaInfoUtil;

public class CutVideoActivity extends BaseActivity implements View.OnClickListener {

    public static final String keyExtra = StringDecoder.decode("","");
    /**
     * Matched with equals against menu_cut_audio, and with contains against
     * title_cut_end_backward. It stays "" if the intent carries neither extra.
     */
    public String cutMode = "";
    /**
     * Raised only by onTrimFromEndClick and cleared in hideProgress, so it affects only the run it
     * starts.
     */
    public boolean trimFromEnd = false;
    public boolean needSelectMedia=false;

    public TextView fileNameView;
    public EditText startTimeInput;
    public EditText endTimeInput;

    public String mediaPath;
    public View confirmButton;
    public String outputPath="";


    @Override
    public int getLayoutId() {
        return R.layout.activity_cut;
    }

    @Override
    public void initData() {
        new AdHelper(this).showBannerAd(findViewById(R.id.adContainer));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        fileNameView = (TextView) findViewById(R.id.video_path);
        startTimeInput = (EditText) findViewById(R.id.start_time_input);
        endTimeInput = (EditText) findViewById(R.id.end_time_input);
        // confirmButton is null only before its first assignment below, so the picker is requested
        // only on the first initView.
        if(confirmButton==null){
            needSelectMedia=true;
        }
        confirmButton= findViewById(R.id.confirm);
        confirmButton.setOnClickListener(CutVideoActivity.this);
    }

    @Override
    public void parseIntent(Intent intent) {
        Intent extraIntent = getIntent();
        String command = extraIntent.getStringExtra(StringDecoder.decode("",""));
        // The string extra wins. Otherwise the EditInfo's titleId is resolved to text, and if both
        // are absent cutMode stays "".
        if (!TextUtils.isEmpty(command)) {
            cutMode = command;
        } else {
            EditInfo item = (EditInfo) extraIntent.getSerializableExtra(StringDecoder.decode("",""));
            if (item != null) {
                cutMode = getString(item.titleId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes store the path the same way; they differ only in which picker
        // produced it.
        if (requestCode ==102 && resultCode == RESULT_OK) {
            mediaPath = MediaSelectActivity.obtainRs(data);
            showMedia(requestCode);

        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            mediaPath = MediaSelectActivity.obtainRs(data);
            showMedia(requestCode);
        }

        // Runs for every result, including cancellations. The screen closes when no path is stored
        // or the file does not exist.
        if (mediaPath == null || !new File(mediaPath).exists()) {
            finish();
        }
    }

    public void showMedia(final int requestCode) {
        fileNameView.setVisibility(View.VISIBLE);
        fileNameView.setText(StringDecoder.decode("","") + FileHelper.getFileName(mediaPath));
        // Uses contains, so any cutMode whose text includes that title shows the backward-cut
        // option.
        if (cutMode.contains(getString(R.string.title_cut_end_backward))) {
            findViewById(R.id.cut_from_end).setVisibility(View.VISIBLE);
            findViewById(R.id.cut_from_end).setOnClickListener(v -> onTrimFromEndClick(v));
        }
        showDuration(requestCode, mediaPath);
    }

    public void showDuration(final int requestCode, String path) {
        // For example, 8765 gives 8.765, which is truncated to 8.7 and shown as the end time.
        // Confirm is enabled here only when the duration is positive.
        float duration=MediaInfoUtil.getDuration(path)/1000f;
        if(duration>0) {
            BigDecimal decimal = new BigDecimal(duration);
            BigDecimal result = decimal.setScale(1, BigDecimal.ROUND_DOWN);
            endTimeInput.setText(result+"");
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm).setEnabled(true);
        }

    }
    @Override
    public void onClick(View v) {
        handleAction();
    }
    public void handleAction() {
        // The path and both text fields are captured at tap time. getMediaPath is public, so
        // subclasses can call it.
        final String mediaPath = getMediaPath();
        String startTimeStr = startTimeInput.getText().toString().trim();
        String endTimeStr = endTimeInput.getText().toString().trim();
        // Exceptions thrown inside create, such as a failed parse in cutVideo, reach the observer
        // as an error, and doFinally still hides the dialog.
        Observable.create(e -> cutVideo(startTimeStr, endTimeStr, mediaPath, e))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(disposable -> showProgress(disposable))
                .doFinally(() -> hideProgress())
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((Bundle) o);
                    }

                    public void handleSuccess(Bundle bundle) {
                        ExportProgressHelper.handleResultBundle(bundle);
                    }
                });
    }

    public  String getMediaPath() {
       return mediaPath;
    }

    private void showProgress(Disposable disposable) {
        LoadingDialog.show(CutVideoActivity.this, StringDecoder.decode("",""));
    }

    private void hideProgress() {
        LoadingDialog.dismissLoading();
        // Clearing the flag here means the next confirm tap uses the start-plus-length command
        // again.
        trimFromEnd = false;
    }

    private void cutVideo(String startTimeStr, String endTimeStr, String path, ObservableEmitter e) {
        // Empty or non-numeric text makes parseFloat throw, which ends the stream with an error
        // before any command runs.
        float startTime = Float.parseFloat(startTimeStr);
        float endTime = Float.parseFloat(endTimeStr);

        Bundle bundle = new Bundle();
        long duration = MediaInfoUtil.getDuration(path);
        ExportProgressHelper.runWithProgress(e, bundle, duration);
        // Stays -1 only if no command runs; every branch below overwrites it.
        int resultCode = -1;

        if (cutMode.equals(getString(R.string.menu_cut_audio))) {
            // endTime is capped at the value returned by getDuration. The command receives the
            // length endTime minus startTime, so start 2.0 and end 7.5 send "5.5".
            if (endTime > duration)
                endTime = duration;
            // The audio output file is named after the input's base name.
            outputPath = FileUtils.createOutputFile(null, FileUtils.getBaseName(path));
            String command=MediaInfoUtil.buildCutAudioCommand(path, startTime+"", (endTime - startTime)+"", outputPath);
            CommandRunner command1 = CommandRunner.execute(command);
            resultCode = MediaInfoUtil.getReturnCode(command1);
            bundle.putString(StringDecoder.decode("",""), path);
            bundle.putString(StringDecoder.decode("",""), outputPath);
            bundle.putInt(StringDecoder.decode("",""), resultCode);

        } else {
            if (endTime > duration)
                endTime = duration;

            outputPath = FileUtils.createOutputPath(null);
            // A backward cut passes the start and end times, while a normal cut passes the start
            // time and the length.
            if(trimFromEnd){
                String command=MediaInfoUtil.buildCutVideoCommand(path, startTime, endTime, outputPath);
                CommandRunner command1 = CommandRunner.execute(command);
                resultCode = MediaInfoUtil.getReturnCode(command1);
            }else{
                String command=MediaInfoUtil.buildCutCopyCommand(path, startTime, (endTime - startTime), outputPath);
                CommandRunner command1 = CommandRunner.execute(command);
                resultCode = MediaInfoUtil.getReturnCode(command1);
            }

            // Only the video branch copies a successful result to the gallery.
            if (resultCode == MergeStatusCodes.SUCCESS) {
                //create success
                FileUtils.saveToGallery(outputPath, true);
            }
            bundle.putString(StringDecoder.decode("",""), path);
            bundle.putString(StringDecoder.decode("",""), outputPath);
            bundle.putInt(StringDecoder.decode("",""), resultCode);
        }

        e.onNext(bundle);
        e.onComplete();
    }

    private void onTrimFromEndClick(View v) {
        // The flag must be set before handleAction so that cutVideo reads it during this run.
        trimFromEnd = true;
        handleAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot, so returning from the picker does not reopen it.
        if(needSelectMedia) {
            needSelectMedia=false;
            selectFile();
        }
    }

    public void selectFile() {
        // The request code chosen here must match the codes onActivityResult checks: 101 for
        // audio, 102 for video.
        if (cutMode.equals(getString(R.string.menu_cut_audio))) {
            ToastUtils.showShort(StringDecoder.decode("",""));
            MediaSelectActivity.selectAudio(this, 101);
        } else {
            ToastUtils.showShort(StringDecoder.decode("",""));
            MediaSelectActivity.selectVideo(this, 102);
        }
    }
}
