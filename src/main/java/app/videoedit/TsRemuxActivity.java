/*
 * Runs one FFmpeg job on the file chosen through the MediaTaskActivity base and writes the result
 * to a new .ts path. Once a duration is reported, the path view and the handle button are
 * unlocked; handleAction subscribes an Observable that runs runRemux under a default progress
 * dialog and passes the final bundle to ExportProgressHelper.handleResultBundle.
 */
package app.videoedit;

import android.os.Bundle;
import android.view.View;

import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class TsRemuxActivity extends MediaTaskActivity {
    @Override
    public void showDuration(int durationMillis, String filePath) {
        findViewById(R.id.filePathTv).setVisibility(View.VISIBLE);
        findViewById(R.id.handleBtn).setEnabled(true);
    }

    private void showProgress(Disposable d) {
        DialogUtils.showDefaultProgress(this);
    }

    public static void onResult(Bundle extras) {
        ExportProgressHelper.handleResultBundle(extras);
    }

    @Override
    public void handleAction() {
        // The chain is cut when the activity is destroyed; doFinally dismisses the dialog on
        // completion, error or disposal.
        Observable.create((ObservableOnSubscribe<Bundle>) emitter ->{
            runRemux(emitter);
        }).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doFinally(TsRemuxActivity::hideProgress)
                .doOnSubscribe(this::showProgress)
                .subscribe(TsRemuxActivity::onResult);
    }

    private void runRemux(ObservableEmitter<Bundle> emitter) {
        Bundle data=new Bundle();
        String input=getFilePath();
        data.putString("srcVideo", input);
        // The source's length in milliseconds is the progress total for the job.
        long totalDuration = CommandBuilder.getFileDurationMillis(input);
        ExportProgressHelper.runWithProgress(emitter, data, totalDuration);

        String outputFile= MediaFiles.getVideoFilePath(null, "ts");
        // The argument array from buildRotateArgs is run as is; its return code and the output
        // path go into the same bundle used for progress.
        String[] command=CommandBuilder.buildRotateArgs(input, outputFile);
        data.putInt("exeRs", ReturnCodeParser.parseReturnCodeArray(command));
        data.putString("rsVideo", outputFile);
        emitter.onNext(data);
        emitter.onComplete();
    }

    public static void hideProgress() {
        DialogUtils.dismissProgress();
    }
}
