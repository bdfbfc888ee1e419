/*
 * Lets the user cut a segment out of a picked video. On the first resume it opens the video
 * selector, and the picked file is shown in VideoTrimmerView. When that view reports a range in
 * milliseconds, the range is converted to seconds and cut on an RxJava observable, either
 * accurately or fast depending on the listener's finished flag. The Bundle with source path,
 * output path and command return code goes to ExportProgressHelper. isTrimming carries the chosen
 * mode from the listener to trimVideo and is cleared when each run ends.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import r5.StringDecoder;

import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.app.videoeditor.cut.VideoTrimmerView;

import io.reactivex.disposables.Disposable;

import java.io.File;

import lifecycle.RxLifecycleUtils;

import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;

import app.net.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import command.CommandUtil;

import trim.OnTrimVideoListener;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

public class TrimVideoActivity extends FJ {

    public TrimVideoActivity() {
        this.isTrimming = false;
        this.pendingSelect = false;
        this.outputName = "";
    }
    public VideoTrimmerView trimmerView;
    public String videoPath;
    public boolean isTrimming;
    /**
     * Set in initView and cleared in onResume, so the selector opens once rather than on every
     * resume.
     */
    public boolean pendingSelect;
    public String outputName;

    @Override
    public void parseIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trim_video;
    }

    public void handleAction(final float from, final float to) {
        Observable.create(emitter -> {
            trimVideo(from, to, emitter);
        })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(disposable -> showLoading((Disposable) disposable))
                .doFinally(() -> resetTrimState())
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onResult(Object data) {
                        Bundle result = (Bundle) data;
                        handleResult(result);
                    }

                    public void handleResult(Bundle result) {
                        ExportProgressHelper.handleResultBundle(result);
                    }
                });
    }

    private void trimVideo(float from, float to, ObservableEmitter emitter) {
        Bundle bundle = new Bundle();

        long duration = MediaInfoUtil.getDuration(videoPath);
        // Progress tracking starts before the command and measures against the full duration of
        // the source video.
        ExportProgressHelper.runWithProgress(emitter, bundle, duration);

        outputName = FileUtils.newVideoPath();

        int resultCode;
        // isTrimming true selects cutAccurate and false selects cutFast; both write to the newly
        // generated outputName.
        if (isTrimming) {
            resultCode = MediaInfoUtil.getReturnCode(
                    CommandUtil.execute(MediaInfoUtil.cutAccurate(videoPath, from, to, outputName)));
        } else {
            resultCode = MediaInfoUtil.getReturnCode(
                    CommandUtil.execute(MediaInfoUtil.cutFast(videoPath, from, to, outputName)));
        }

        bundle.putString(StringDecoder.decode("", ""), videoPath);
        bundle.putString(StringDecoder.decode("", ""), outputName);
        bundle.putInt(StringDecoder.decode("", ""), resultCode);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    private void showLoading(Disposable disposable) {
        LoadingDialog.showLoading(this, StringDecoder.decode("", ""));
    }

    private void resetTrimState() {
        LoadingDialog.dismissLoading();
        isTrimming = false;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        trimmerView.setOnTrimVideoListener(new OnTrimVideoListener() {
            @Override
            public void onTrimVideo(long from, long to, boolean finished) {
                isTrimming = finished;
                // Float division keeps the fraction, so from 1500 and to 4250 ms become 1.5 and
                // 4.25 seconds.
                handleAction((float) from / 1000, (float) to / 1000);
            }
        });
    }

    @Override
    public void initView() {
        trimmerView = (VideoTrimmerView) findViewById(R.id.trimmer_view);
        pendingSelect = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 102 and 101 are handled the same way; only 102 is launched from this
        // class.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            videoPath = MediaSelectActivity.obtainRs(data);
            showVideo(requestCode);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            videoPath = MediaSelectActivity.obtainRs(data);
            showVideo(requestCode);
        }

        // This check runs for every result. A cancelled pick with no earlier video, or a path
        // whose file no longer exists, closes the screen, while a cancel after a valid pick keeps
        // it open.
        if (videoPath == null || !new File(videoPath).exists()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingSelect) {
            pendingSelect = false;
            selectFile();
        }
    }

    public void showVideo(int index) {
        trimmerView.setVideoUri(Uri.fromFile(new File(videoPath)));
    }

    public void selectFile() {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        MediaSelectActivity.selectVideo(this, 102);
    }
}
