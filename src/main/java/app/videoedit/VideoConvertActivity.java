/*
 * Runs one conversion command on the picked video. It reuses the picker and display flow of
 * MediaTaskActivity but skips the length probe and time fields. The argument array comes from
 * buildBasicArgs and the return code from ReturnCodeParser. A bundle with the source, output path
 * and code goes to ExportProgressHelper, with a progress dialog over the run and the chain
 * disposed on DESTROY.
 */
package app.videoedit;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

public class VideoConvertActivity extends MediaTaskActivity {

    @Override
    public void showDuration(int requestCode, String filePath) {
        findViewById(2131296735).setEnabled(true);
    }

    @SuppressLint("CheckResult")
    @Override
    public void handleAction() {
        Observable.<Bundle>create(emitter -> {
            String file = getFilePath();
            Bundle bundle = new Bundle();
            bundle.putString("srcVideo", file);
            long fileDuration = CommandBuilder.getFileDurationMillis(file);
            // Receives the emitter, the bundle and the total length before the command starts, as
            // in the parent's cut.
            ExportProgressHelper.runWithProgress(emitter, bundle, fileDuration);
            outputPath = MediaFiles.createVideoPath();
            String[] cmd = CommandBuilder.buildBasicArgs(file, outputPath);
            // Unlike the sibling screens, the code comes from ReturnCodeParser given the array,
            // not from CacheCleaner.execute.
            int executeRs = ReturnCodeParser.parseReturnCodeArray(cmd);
            bundle.putString("srcVideo", file);
            bundle.putString("rsVideo", outputPath);
            bundle.putInt("exeRs", executeRs);
            emitter.onNext(bundle);
            emitter.onComplete();
        }).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(this::showProgress2)
                .doFinally(VideoConvertActivity::dismissProgress2)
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

    private void showProgress2(Disposable disposable) {
        DialogUtils.showProgress(VideoConvertActivity.this, "正在处理...");
    }

    /**
     * Static so it fits doFinally as a method reference without touching instance state.
     */
    public static void dismissProgress2() {
        DialogUtils.dismissProgress();
    }
}
