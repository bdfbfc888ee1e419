/*
 * Converts a user-picked video into a GIF at a frame rate typed by the user. Shortly after start
 * it opens the video selector with request 102. A successful pick stores the path and enables the
 * start button, and any other result closes the screen. Start reads the frame rate and runs
 * convertFrames on an RxJava observable under a loading dialog. The Bundle with input path, return
 * code and output path then goes to ExportProgressHelper.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import r5.StringDecoder;

import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

public class ToGifOldActivity extends FJ {
    /**
     * Starts at 3 and keeps its last valid value whenever the input box is empty or not all
     * digits.
     */
    public int frameRate = 3;
    public EditText inputEdit;
    public String videoPath;
    public TextView pathText;
    public float speed;

    public View startButton;
    public static final String extraKey = StringDecoder.decode("", "");

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_to_gif;
    }

    public void handleAction() {
        String rate = inputEdit.getText().toString();
        // isDigitsOnly rejects signs and decimals, so "12" becomes 12 while "-2" or "2.5" keep the
        // previous rate. Integer.valueOf throws NumberFormatException for a digit string too long
        // for an int.
        if (!TextUtils.isEmpty(rate) && TextUtils.isDigitsOnly(rate)) {
            int num = Integer.valueOf(rate);
            frameRate = num;
        }

        Bundle bundle = new Bundle();

        // doOnSubscribe shows the dialog before convertFrames runs, and doFinally closes it after
        // success, error or disposal at DESTROY.
        Observable.create(emitter -> convertFrames(bundle, emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doFinally(ToGifOldActivity::dismissDialog)
                .doOnSubscribe(disposable -> showLoading((Disposable) disposable))
                .subscribe(result -> onConvertSuccess((Bundle) result));
    }

    public static void onConvertSuccess(Bundle bundle) {
        ExportProgressHelper.handleResultBundle(bundle);
    }

    public static void dismissDialog() {
        LoadingDialog.dismissLoading();
    }

    private void convertFrames(Bundle bundle, ObservableEmitter emitter) {

        String inputPath = this.videoPath;
        String outputPath = FileUtils.newGifPath();

        bundle.putString(StringDecoder.decode("", ""), inputPath);

        long duration = MediaInfoUtil.getDuration(inputPath);

        // Progress reporting starts against the source duration before the GIF command runs, using
        // the same bundle that later carries the result.
        ExportProgressHelper.runWithProgress(emitter, bundle, duration);

        // The width argument is the first element returned by getVideoSize for the input video.
        int resultCode = MergeResultChecker.check(MediaInfoUtil.makeGif(inputPath, frameRate, MediaInfoUtil.getVideoSize(inputPath)[0], outputPath));

        bundle.putInt(StringDecoder.decode("", ""), resultCode);
        bundle.putString(StringDecoder.decode("", ""), outputPath);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    private void showLoading(Disposable disposable) {
        LoadingDialog.show(this);
    }

    @Override
    public void initData() {
        // Posts the picker launch 150 ms later on a Handler bound to the current thread's looper,
        // so initData returns first.
        new Handler().postDelayed(() -> openPicker(), 150);
    }

    private void openPicker() {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        MediaSelectActivity.selectVideo(this, 102);
    }

    @Override
    public void initListener() {
        startButton.setOnClickListener(view -> {onStartClick(view);});
    }

    private void onStartClick(View view) {
        handleAction();
    }

    @Override
    public void initView() {
        inputEdit = findViewById(R.id.et_frame);
        pathText = findViewById(R.id.path);
        startButton = findViewById(R.id.btn_start);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code finishes the activity, because no video path
        // is available to convert.
        if (requestCode != 102 || resultCode != RESULT_OK) {
            finish();
        } else {
            videoPath = MediaSelectActivity.obtainRs(data);
            pathText.setVisibility(View.VISIBLE);
            pathText.setText(StringDecoder.decode("",
                    ""
            ) + videoPath);
            this.speed = 1.0f;

            findViewById(R.id.path).setVisibility(View.VISIBLE);
            findViewById(R.id.tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_start).setEnabled(true);
        }
    }
}
