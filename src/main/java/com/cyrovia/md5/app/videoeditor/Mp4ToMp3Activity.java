/*
 * Extracts the audio of one picked video to a new MP3, reusing the flow of CutVideoActivity and
 * overriding its hooks. selectFile opens the picker under request 101. showDuration only reveals
 * the info view and enables the start button. handleAction runs convertToMp3 behind a loading
 * dialog and passes the result Bundle to ExportProgressHelper.handleResultBundle, and doFinally
 * closes the dialog when the stream ends or is disposed.
 */
package com.cyrovia.md5.app.videoeditor;

import android.os.Bundle;
import android.view.View;

import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import r5.StringDecoder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

public class Mp4ToMp3Activity extends CutVideoActivity
{
    public static final String TAG = StringDecoder.decode("", "");

    @Override
    public void handleAction() {
        final Bundle data = new Bundle();
        Observable
                .create((ObservableOnSubscribe<Bundle>)emitter -> convertToMp3(data, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doFinally(() -> dismissLoading())
                .doOnSubscribe(disposable1 -> showLoading(disposable1))
                .subscribe(result -> { reportResult(result);  });
    }

    @Override
    public void showDuration(int duration, String info)
    {
        findViewById(R.id.fileInfoView).setVisibility(View.VISIBLE);
        findViewById(R.id.normalButton).setEnabled(true);
    }

    /**
     * Stores the input path and reports progress against its duration. It then writes the MP3 to a
     * fresh path and stores that path and the checked status. The Bundle is emitted once before
     * completion.
     */
    private void convertToMp3(Bundle data, ObservableEmitter<Bundle> emitter)
    {
        String inputPath = getMediaPath();
        data.putString(StringDecoder.decode("", ""), inputPath);
        ExportProgressHelper.runWithProgress(emitter, data, MediaInfoUtil.getDuration(inputPath));
        String mp3Path = FileUtils.newMp3Path();
        int progress = MergeResultChecker.check(MediaInfoUtil.extractMp3(inputPath, mp3Path));
        data.putString(StringDecoder.decode("", ""), mp3Path);
        data.putInt(StringDecoder.decode("", ""), progress);
        emitter.onNext(data);
        emitter.onComplete();
    }

    @Override
    public void selectFile() {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        MediaSelectActivity.selectVideo(this, 101);
    }

    public static void reportResult(Bundle result) {
        ExportProgressHelper.handleResultBundle(result);
    }

    public static void dismissLoading() {
        LoadingDialog.dismissLoading();
    }

    private void showLoading(Disposable disposable) {
        LoadingDialog.show(this);
    }
}
