/*
 * Converts one video picked through CutVideoActivity with MediaInfoUtil.convertToTs and hands the
 * result Bundle to ExportProgressHelper.handleResultBundle. handleAction runs convertToTs until
 * the activity is destroyed. It shows a loading dialog on subscribe and closes it in doFinally.
 */
package com.cyrovia.md5.app.videoeditor;

import android.os.Bundle;
import android.view.View;

import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import com.pellarex.baselib.base.LoadingDialog;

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

public class Mp4ToTsActivity extends CutVideoActivity
{
    public static final String TAG = StringDecoder.decode("", "");

    @Override
    public void handleAction() {
        Observable
                .create((ObservableOnSubscribe<Bundle>)emitter -> convertToTs(emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doFinally(() -> dismissLoading())
                .doOnSubscribe(disposable1 -> showLoading(disposable1))
                .subscribe(result -> { reportResult(result); });
    }

    /**
     * Builds a fresh Bundle per run holding the input path, then reports progress against the
     * input's duration. It stores the checked status and the output path from
     * FileUtils.newFilePath, then emits once and completes.
     */
    private void convertToTs(ObservableEmitter<Bundle> emitter)
    {
        Bundle data = new Bundle();
        String tsPath, inputPath = getMediaPath();
        data.putString(StringDecoder.decode("", ""), inputPath);
        ExportProgressHelper.runWithProgress(emitter, data, MediaInfoUtil.getDuration(inputPath));
        tsPath = FileUtils.newFilePath(null, StringDecoder.decode("", ""));
        int progress = MergeResultChecker.check(MediaInfoUtil.convertToTs(inputPath, tsPath));
        data.putInt(StringDecoder.decode("", ""), progress);
        data.putString(StringDecoder.decode("", ""), tsPath);
        emitter.onNext(data);
        emitter.onComplete();
    }

    @Override
    public void showDuration(int duration, String info) {
        findViewById(R.id.fileInfoView).setVisibility(View.VISIBLE);
        findViewById(R.id.normalButton).setEnabled(true);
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
