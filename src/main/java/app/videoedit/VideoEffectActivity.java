/*
 * Applies one of four FFmpeg operations to the selected video, chosen by the "action" intent
 * extra. handleAction runs processVideo on an RxJava IO thread, observes the result on the main
 * thread, binds to the destroy event and wraps the job in a progress dialog. The emitted Bundle
 * goes to ExportProgressHelper.handleResultBundle through a BaseObserver.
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
import app.ffmpeg.ReturnCodeParser;

import app.util.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.net.BaseObserver;

/**
 * 视频效果
 * 
 */
public class VideoEffectActivity extends MediaTaskActivity {
    /**
     * Output path of the latest run; it is null before the first one.
     */
    public String rsVideo3 = null;


    private void processVideo(ObservableEmitter<Bundle> emitter){
        Bundle bundle = new Bundle();
        String filePath = getFilePath();
        // Read on each run, so the action comes from the intent that is current at that time.
        String action = getIntent().getStringExtra("action");
        float totalDuration =  CommandBuilder.getFileDurationMillis(filePath);
        ExportProgressHelper.runWithProgress(emitter,bundle, totalDuration);

        rsVideo3 = MediaFiles.createVideoPath();
        // A missing "action" extra makes the switch below on a null string throw
        // NullPointerException, which Observable.create passes to the observer as an error.
        String[] array3 = null;
        // 根据 action 选择镜像或旋转命令
        switch (action){
            case "videomirrorh":
                array3 = CommandBuilder.buildFrameArgs(filePath, rsVideo3);
                break;
            case "videomirrorv":
                array3 = CommandBuilder.buildLoopArgs(filePath, rsVideo3);
                break;
            case "videorotateh":
                array3 = CommandBuilder.buildAudioArgs(filePath, rsVideo3);
                break;
            case "videorotatev":
                array3 = CommandBuilder.buildSilentArgs(filePath, rsVideo3);
                break;
        }
        // ReturnCodeParser turns the chosen argument array directly into the integer stored under
        // "exeRs".
        int exeRs = ReturnCodeParser.parseReturnCodeArray(array3);

        bundle.putString("srcVideo", filePath);
        bundle.putString("rsVideo", rsVideo3);
        bundle.putInt("exeRs", exeRs);
        emitter.onNext(bundle);
        emitter.onComplete();
    }


    @Override
    public void handleAction() {
        // subscribeOn keeps the FFmpeg work off the main thread, while observeOn runs the result
        // handler on it.
        Observable.<Bundle>create(emitter -> processVideo(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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

    private void showProgress2(Disposable dis){
        DialogUtils.showProgress(VideoEffectActivity.this,"正在处理...");
    }

    public static void dismissProgress2(){
        DialogUtils.dismissProgress();
    }


    @Override
    public void showDuration(int length,String videoName) {
        findViewById(R.id.handleBtn).setEnabled(true);
    }
}
