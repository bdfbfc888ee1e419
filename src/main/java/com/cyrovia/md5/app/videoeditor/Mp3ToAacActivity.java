/*
 * Reuses the CutVideoActivity screen to encode a picked audio file with the AAC command from
 * MediaInfoUtil, writing to a fresh path from FileUtils.newAudioPath. handleAction creates the
 * bundle, encodeAudio fills it with source path, output path and return code, and finishWithResult
 * passes it to ExportProgressHelper. A loading dialog is shown on subscribe and dismissed in
 * doFinally. Picking uses request code 401.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;

import java.io.File;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import command.CommandUtil;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;

public class Mp3ToAacActivity extends CutVideoActivity {
    public static final String outputMimeKey = StringDecoder.decode("", "");

    /**
     * 将音频编码
     */
    @Override
    public void handleAction() {
        Bundle bundle = new Bundle();
        Observable.<Bundle>create(emitter -> encodeAudio(bundle, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doFinally(Mp3ToAacActivity::hideProgress2)
                .doOnSubscribe(this::showProgress2)
                .subscribe(Mp3ToAacActivity::finishWithResult);
    }

    public static void hideProgress2() {
        LoadingDialog.dismissLoading();
    }

    private void showProgress2(Disposable v) {
        LoadingDialog.show(this);
    }

    public static void finishWithResult(Bundle result) {
        ExportProgressHelper.handleResultBundle(result);
    }

    /**
     * Emits the bundle once and then completes. The command's status is stored in the bundle
     * without being checked here, leaving ExportProgressHelper to interpret it.
     */
    private void encodeAudio(Bundle bundle, ObservableEmitter emitter) {
        String mediaPath = getMediaPath();
        bundle.putString(StringDecoder.decode("", ""), mediaPath);
        long duration = MediaInfoUtil.getDuration(mediaPath);
        ExportProgressHelper.runWithProgress(emitter, bundle, duration);
        String output = FileUtils.newAudioPath();
        int status = MediaInfoUtil.getReturnCode(CommandUtil.execute(MediaInfoUtil.aacCommand(mediaPath, output)));
        bundle.putString(StringDecoder.decode("", ""), output);
        bundle.putInt(StringDecoder.decode("", ""), status);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    @Override
    public void showDuration(int duration, String uri) {
        findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_save).setEnabled(true);
    }


    @Override
    public void selectFile() {
        ToastUtils.showLong(StringDecoder.decode("", ""));
        MediaSelectActivity.selectAudio(this, 401, StringDecoder.decode("", ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handler is not called here. After any result, the activity closes while
        // mediaPath is still null or its file is missing, for example when the very first pick is
        // cancelled.
        if (requestCode == 401 && resultCode == RESULT_OK) {
            mediaPath = MediaSelectActivity.obtainRs(data);
            showMedia(requestCode);
        }
        if (mediaPath == null || !new File(mediaPath).exists()) {
            finish();
        }
    }
}
