/*
 * Copies the audio of a user-picked m4a file into a new file with FFmpegKit and hands the outcome
 * to ExportProgressHelper. handleAction runs runAudioTask on an io thread and delivers its Bundle
 * to saveResult on the main thread. A progress dialog opens on subscribe and closes in doFinally,
 * after success, error or disposal. showDuration reveals the result area and enables the action
 * button.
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

import com.arthenica.ffmpegkit.FFmpegKit;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;

import app.media6.MediaSelectActivity;

public class AudioTaskPage extends MediaTaskActivity {
    /**
     * The keys "srcAudio", "rsAudio" and "exeRs" make up the Bundle that handleResultBundle
     * receives. Progress tracking is set up with the file's duration in milliseconds before the
     * blocking command starts.
     */
    private void runAudioTask(Bundle base, ObservableEmitter<Bundle> emitter) {
        String path = getFilePath();
        base.putString("srcAudio", path);
        ExportProgressHelper.runWithProgress(emitter, base, CommandBuilder.getFileDurationMillis(path));
        String newName = MediaFiles.createMusicFile();
        String[] command = CommandBuilder.buildPipeArgs(path, newName);
        // executeWithArguments blocks this io thread until FFmpeg ends. The return code is stored
        // whatever its value, so a failed run still reaches saveResult rather than the error
        // toast.
        int rs = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(command));
        base.putString("rsAudio", newName);
        base.putInt("exeRs", rs);
        emitter.onNext(base);
        emitter.onComplete();
    }

    @Override
    public void handleAction() {
        Bundle base =new Bundle();
        // The Bundle is created here and filled on the io thread. observeOn makes saveResult and
        // the error toast run on the main thread. String.valueOf turns a null message into the
        // text "null".
        Observable.<Bundle>create(emitter ->
                        runAudioTask(base, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doFinally(AudioTaskPage::finishTask)
                .doOnSubscribe(this::onSubscribed)
                .subscribe(AudioTaskPage::saveResult,
                        error -> ToastUtils.showLong(String.valueOf(error.getMessage())));
    }

    @Override
    public void showDuration(int bit, String btitle) {
        findViewById(R.id.layout_res).setVisibility(View.VISIBLE);
        findViewById(R.id.handleBtn).setEnabled(true);
    }

    private void onSubscribed(Disposable d) {
        DialogUtils.showDefaultProgress(this);
    }

    /**
     * Static so it can be passed as a method reference to doFinally.
     */
    public static void finishTask() {
        DialogUtils.dismissProgress();
    }

    public static void saveResult(Bundle base) {
        ExportProgressHelper.handleResultBundle(base);
    }

    @Override
    public void selectFile() {
        // The toast asks for an AAC-encoded file (m4a or mp4), but the picker is limited to m4a
        // and uses request code 101.
        ToastUtils.showLong("选择aac编码文件(m4a或mp4)");
        MediaSelectActivity.selectAudio(this, 101, "m4a");
    }
}
