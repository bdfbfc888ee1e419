/*
 * Lets the user pick an audio file (the picker is asked for "mp3") and runs a plain FFmpegKit
 * command that writes it to a new path from MediaFiles.createMusicPath. selectFile opens the
 * picker with request code 401, and onActivityResult stores the pick in the inherited filePath.
 * handleAction runs extractAudio inside an Observable that shows a progress dialog, emits one
 * result Bundle and dismisses the dialog when the stream ends. The Bundle carries the source path,
 * the output path and the FFmpeg return code, and is handed to
 * ExportProgressHelper.handleResultBundle.
 */
package app.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrovia.md5.R;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import app.util.DialogUtils;
import app.common.ToastUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import com.arthenica.ffmpegkit.FFmpegKit;

import lifecycle.RxLifecycleUtils;

public class AudioExtractActivity2 extends MediaTaskActivity {

    private void extractAudio(Bundle result, ObservableEmitter emitter) {
        String sourcePath = getFilePath();
        result.putString("srcAudio", sourcePath);
        //处理进度
        long duration = CommandBuilder.getFileDurationMillis(sourcePath);
        // Gets the source length in milliseconds, plus the same emitter and Bundle, before the
        // FFmpeg command starts.
        ExportProgressHelper.runWithProgress(emitter, result, duration);

        String dstPath = MediaFiles.createMusicPath();
        String[] cmd = CommandBuilder.buildPlainArgs(sourcePath, dstPath);
        // FFmpegKit.executeWithArguments returns only after FFmpeg exits, so exeRs is final by the
        // time the Bundle is emitted.
        int exeRs = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(cmd));
        result.putString("rsAudio", dstPath);
        result.putInt("exeRs", exeRs);
        emitter.onNext(result);
        emitter.onComplete();
    }

    public static void dismissProgress4() {
        DialogUtils.dismissProgress();
    }

    private void showConvertingProgress(Disposable disposable) {
        DialogUtils.showDefaultProgress(this);
    }

    public static void notifyResult(final Bundle b2) {
        ExportProgressHelper.handleResultBundle(b2);
    }

    @Override
    public void handleAction() {
        final Bundle result = new Bundle();
        // doOnSubscribe opens the dialog before extractAudio runs, since create signals
        // onSubscribe first. doFinally closes the dialog after completion or disposal.
        Observable.create(emitter -> extractAudio(result, emitter)).compose(
                RxLifecycleUtils.bindToLifecycle(this))
                .doFinally(() -> dismissProgress4())
                .doOnSubscribe(disposable -> showConvertingProgress(disposable)).subscribe(bundle  -> notifyResult((Bundle) bundle));
    }

    @Override
    public void showDuration(int durationSeconds, String duration) {
        findViewById(R.id.filePathTv).setVisibility(View.VISIBLE);

        findViewById(R.id.handleBtn).setEnabled(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 401 && resultCode == RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            showFileInfo(requestCode);
        }
        // Runs for every result, including cancels. The screen stays open only while filePath
        // names an existing file.
        if (filePath == null || !new File(filePath).exists())
            finish();
    }

    @Override
    public void selectFile() {
        ToastUtils.showLong("选择音频文件");
        MediaSelectActivity.selectAudio(this, 401, "mp3");
    }
}
