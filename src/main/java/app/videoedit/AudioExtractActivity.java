/*
 * Runs two media commands one after the other on the file picked through the inherited picker
 * flow. The first writes to a new music path and the second writes to a new video path. Both
 * output paths and a single combined return code go into one bundle, which is passed to
 * ExportProgressHelper on success. A progress dialog covers the chain from subscribe to finish,
 * and the chain is bound to the activity lifecycle.
 */
package app.videoedit;

import android.annotation.SuppressLint;
import android.os.Bundle;

import command.CacheCleaner;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

/**
 * 提取音频
 */
public class AudioExtractActivity extends MediaTaskActivity {

    /**
     * Each run reassigns this with a fresh path from inside the chain.
     */
    public String audioOutputPath;
    public String videoOutputPath;

    @Override
    public void showDuration(int requestCode, String filePath) {
        // Replaces the parent's length probe, so the confirm button is enabled as soon as a file
        // is chosen and no length is read.
        findViewById(2131296735).setEnabled(true);
    }

    @SuppressLint("CheckResult")
    @Override
    public void handleAction() {
        String file = getFilePath();
        // The two steps run in order on the same bundle. A failing audio step's return code
        // becomes exeRs; otherwise the video step's code does.
        Observable.just(file).map(s -> {
            Bundle bundle = new Bundle();
            bundle.putString("srcVideo", file);
            //提取音频
            audioOutputPath = MediaFiles.createMusicPath();
            String[] cmd = CommandBuilder.buildFileListArgs(file, audioOutputPath);
            int audioRs = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(cmd));
            bundle.putInt("exeRs", audioRs);
            bundle.putString("rsAudio", audioOutputPath);
            return bundle;
        }).map(bundle -> {
            //得到视频
            videoOutputPath = MediaFiles.createVideoPath();
            String[] cmd = CommandBuilder.buildMixArgs(file, videoOutputPath);
            int executeRs = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(cmd));
            bundle.putString("rsVideo", videoOutputPath);
            // The second step runs even when the audio step failed, because map never checks the
            // code; this read carries the earlier code forward.
            int audioRs = bundle.getInt("exeRs");
            bundle.putInt("exeRs", audioRs != 0 ? audioRs : executeRs);
            return bundle;
        }).compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(this::showProgress3)
                .doFinally(AudioExtractActivity::dismissProgress3)
                .subscribe(new BaseObserver<Bundle>(null) {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        handleResult(bundle);
                    }

                    public void handleResult(Bundle result) {
                        ExportProgressHelper.handleResultBundle(result);
                    }
                });
    }

    private void showProgress3(Disposable disposable) {
        DialogUtils.showProgress(AudioExtractActivity.this, "正在处理...");
    }

    /**
     * Static so it can serve as the doFinally action through a method reference, since it needs no
     * activity state.
     */
    public static void dismissProgress3() {
        DialogUtils.dismissProgress();
    }
}
