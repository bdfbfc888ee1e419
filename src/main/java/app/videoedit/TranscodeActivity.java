/*
 * Runs a single FFmpeg job on the selected video with arguments from CommandBuilder.buildMuxArgs
 * and reports the result. handleAction wraps transcodeVideo in an RxJava Observable bound to the
 * activity's destroy event, shows a progress dialog on subscribe and dismisses it on finish. The
 * emitted Bundle, with srcVideo, rsVideo and exeRs, reaches
 * ExportProgressHelper.handleResultBundle through a BaseObserver.
 */
package app.videoedit;

import android.os.Bundle;

import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;

import app.util.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.net.BaseObserver;

import com.arthenica.ffmpegkit.FFmpegSession;
import command.CacheCleaner;

/**
 * 视频转码
 * 
 */
public class TranscodeActivity extends MediaTaskActivity {

    /**
     * Emits one bundle and then completes. The progress helper gets the emitter, the bundle and
     * the duration in milliseconds before the command runs.
     */
    private void transcodeVideo(ObservableEmitter<Bundle> emitter) {
        String filePath = getFilePath();
        Bundle bundle = new Bundle();
        bundle.putString("srcVideo", filePath);
        float totalDuration = CommandBuilder.getFileDurationMillis(filePath);
        ExportProgressHelper.runWithProgress(emitter, bundle, totalDuration);

        // outputPath is a field, so it keeps the latest output path after the job ends.
        outputPath = MediaFiles.createVideoPath();
        String[] array = CommandBuilder.buildMuxArgs(filePath, outputPath);
        FFmpegSession rcode = CacheCleaner.execute(array);
        // The session's return code is stored as an int under "exeRs" for the result handler.
        int exeRs = CommandBuilder.getSessionReturnCode(rcode);

        bundle.putString("srcVideo", filePath);
        bundle.putString("rsVideo", outputPath);
        bundle.putInt("exeRs", exeRs);
        emitter.onNext(bundle);
        emitter.onComplete();
    }


    @Override
    public void handleAction() {
        Observable.<Bundle>create(emitter -> transcodeVideo(emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(dis -> showProgress2(dis))
                .doFinally(() -> dismissProgress2())
                .subscribe(new BaseObserver<Bundle>(null) {
                    @Override
                    public void onSuccess(Bundle result) {
                        ExportProgressHelper.handleResultBundle(result);
                    }
                });
    }

    private void showProgress2(Disposable dis) {
        DialogUtils.showProgress(TranscodeActivity.this, "正在处理...");
    }

    public static void dismissProgress2() {
        DialogUtils.dismissProgress();
    }


    /**
     * Nothing needs configuring for this job, so knowing the duration only enables the action
     * button.
     */
    @Override
    public void showDuration(int length, String videoName) {
        findViewById(R.id.handleBtn).setEnabled(true);
    }
}
