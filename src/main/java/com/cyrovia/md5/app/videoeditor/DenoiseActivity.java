/*
 * Reuses CutVideoActivity's selection flow but replaces the trim with a denoise pass over the
 * whole file. handleAction runs denoiseVideo in an Rx stream disposed at DESTROY, shows the dialog
 * on subscribe and dismisses it in doFinally. showDuration only enables confirm, so the time
 * fields play no part.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.os.Bundle;

import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import com.pellarex.baselib.base.LoadingDialog;

import command.CommandRunner;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.ffmpeg.ExportProgressHelper;
import media.FileUtils;
import media.MediaInfoUtil;

public class DenoiseActivity extends CutVideoActivity{
    public static final String denoiseKey = StringDecoder.decode("","");

    /**
     * Reads the path through getMediaPath, writes to a fresh temp path and emits a single Bundle
     * with the source path, output path and return code.
     */
    private void denoiseVideo(ObservableEmitter e) {
        final String path = getMediaPath();

        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("",""), path);

        long duration = MediaInfoUtil.getDuration(path);
        // Progress is wired to the emitter before the command runs, based on the source duration.
        ExportProgressHelper.runWithProgress(e, bundle, duration);
        outputPath = FileUtils.createTempPath();



        String command = MediaInfoUtil.buildDenoiseCommand(path, outputPath);

        CommandRunner command1 = CommandRunner.execute(command);
        int resultCode = MediaInfoUtil.getReturnCode(command1);


        bundle.putString(StringDecoder.decode("",""), path);
        bundle.putString(StringDecoder.decode("",""), outputPath); // 保存路径
        bundle.putInt(StringDecoder.decode("",""), resultCode);

        e.onNext(bundle);
        e.onComplete();
    }
    @Override
    public void handleAction() {
        Observable.create(e -> denoiseVideo(e))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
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

    /**
     * Being private, this method and not the parent's is the one the lambda above calls.
     */
    private void showProgress(Disposable disposable) {
        LoadingDialog.show(DenoiseActivity.this, StringDecoder.decode("",""));
    }


    /**
     * Unlike the parent's hideProgress, this one only dismisses the dialog; the denoise path never
     * reads trimFromEnd.
     */
    public static void hideProgress() {
        LoadingDialog.dismissLoading();
    }


    /**
     * Skips the duration lookup, so confirm is enabled as soon as media is shown and the end time
     * field is left untouched.
     */
    @Override
    public void showDuration(final int requestCode, String path) {
        findViewById(R.id.confirm).setEnabled(true);
    }



}
