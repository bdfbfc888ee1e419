/*
 * Copies a user-picked video into a new file from MediaFiles.createMusicFile through an FFmpeg
 * argument array, and reports the result through ExportProgressHelper. handleAction runs
 * runVideoTask on an io thread and delivers its Bundle to saveResult on the main thread. A
 * progress dialog is shown on subscribe and dismissed in doFinally. showDuration ignores its
 * arguments and enables the action button.
 */
package app.videoedit;

import android.os.Bundle;
import android.view.View;

import app.util.DialogUtils;
import app.common.ToastUtils;

import com.cyrovia.md5.R;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;

import app.media6.MediaSelectActivity;

public class VideoTaskPage extends MediaTaskActivity {
    /**
     * The Bundle keys "srcVideo", "rsVideo" and "exeRs" are read by handleResultBundle. The
     * progress helper gets the duration in milliseconds before the blocking copy starts.
     */
    private void runVideoTask(Bundle base, ObservableEmitter<Bundle> emitter) {
        String path = getFilePath();
        base.putString("srcVideo", path);
        ExportProgressHelper.runWithProgress(emitter, base, CommandBuilder.getFileDurationMillis(path));
        String newName = MediaFiles.createMusicFile();
        String[] command = CommandBuilder.buildCopyArgs(path, newName);
        // The parsed return code is stored whatever its value, so a failed copy still reaches
        // saveResult rather than the error toast.
        int rs = ReturnCodeParser.parseReturnCodeArray(command);
        base.putString("rsVideo", newName);
        base.putInt("exeRs", rs);
        emitter.onNext(base);
        emitter.onComplete();
    }

    @Override
    public void handleAction() {
        Bundle base = new Bundle();
        // subscribeOn keeps the FFmpeg work off the main thread; observeOn makes saveResult and
        // the toast run on it. String.valueOf turns a null error message into "null".
        Observable.<Bundle>create(emitter ->
                        runVideoTask(base, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doFinally(VideoTaskPage::finishTask)
                .doOnSubscribe(this::onSubscribed)
                .subscribe(VideoTaskPage::saveResult,
                        error -> ToastUtils.showLong(String.valueOf(error.getMessage())));
    }

    private void onSubscribed(Disposable d) {
        DialogUtils.showDefaultProgress(this);
    }

    /**
     * Static so it fits doFinally, which runs after completion, error or disposal.
     */
    public static void finishTask() {
        DialogUtils.dismissProgress();
    }

    public static void saveResult(Bundle base) {
        ExportProgressHelper.handleResultBundle(base);
    }

    @Override
    public void showDuration(int bit, String btitle) {
        findViewById(R.id.layout_res).setVisibility(View.VISIBLE);
        findViewById(R.id.handleBtn).setEnabled(true);
    }

    @Override
    public void selectFile() {
        // Toast asks the user to select a video; the picker uses request code 101.
        ToastUtils.showLong("选择视频");
        MediaSelectActivity.selectVideo(this, 101);
    }
}
