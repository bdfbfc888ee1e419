/*
 * Changes a video's playback speed using a ratio chosen on a seek bar. showDuration sets the bar
 * to its neutral value. handleAction refuses a run at that value and otherwise runs processSpeed
 * inside an RxJava Observable bound to the destroy event, with a progress dialog around it. The
 * emitted Bundle goes to ExportProgressHelper.handleResultBundle.
 */
package app.videoedit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import app.App;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;

import app.util.DialogUtils;
import app.common.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.arthenica.ffmpegkit.FFmpegSession;
import command.CacheCleaner;

/**
 * 视频加减速
 * 
 */
public class SpeedActivity extends MediaTaskActivity {
    public SeekBar speedBar;
    /**
     * Holds the output path of the most recent run and stays null until the first job starts.
     */
    public String rsVideo = null;


    private void processSpeed(String oriVideo,int progress,ObservableEmitter<Bundle> emitter){
        Bundle bundle = new Bundle();
        bundle.putString("srcVideo", oriVideo);
        float totalDuration =  CommandBuilder.getFileDurationMillis(oriVideo);
        ExportProgressHelper.runWithProgress(emitter,bundle, totalDuration);

        rsVideo = MediaFiles.createVideoPath();
        // The ratio is progress/10: 5 gives 0.5, the neutral 10 gives 1.0, and 20 gives 2.0.
        float ratio = progress/10f;
        String[] array = CommandBuilder.buildSlowMotionArgs(oriVideo, rsVideo, ratio);
        FFmpegSession rcode = CacheCleaner.execute(array);
        int exeRs = CommandBuilder.getSessionReturnCode(rcode);

        bundle.putInt("exeRs", exeRs);
        bundle.putString("rsVideo", rsVideo);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    private void showProgress2(Disposable dis){
        DialogUtils.showProgress(SpeedActivity.this,"正在处理...");
    }

    public static void dismissProgress2(){
        DialogUtils.dismissProgress();
    }

    public static void sendResult(Bundle result){
        ExportProgressHelper.handleResultBundle(result);
    }


    @Override
    public void handleAction() {
        int progress = speedBar.getProgress();
        // (int)(1.01f*10) evaluates to 10, the same neutral value that initSeekBar sets, so a run
        // at ratio 1.0 is refused and a hint is shown instead.
        if (progress==(int)(1.01f*10)){
            ToastUtils.show(App.context,"请拖动进度条以改变视频播放速度");
            return;
        }
        String oriVideo = getFilePath();
        Observable.<Bundle>create(emitter -> processSpeed(oriVideo,progress,emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(dis -> showProgress2(dis))
                .doFinally(() -> dismissProgress2())
                .subscribe(result -> sendResult(result));
    }


    @Override
    public void showDuration(int length,String videoName) {
        initSeekBar();
        findViewById(2131296668).setVisibility(View.VISIBLE);
    }

    public final void initSeekBar(){
        speedBar = findViewById(R.id.img_seek);
        speedBar.setVisibility(View.VISIBLE);
        speedBar.setProgress((int)(1.01f*10));


        Button button = findViewById(R.id.handleBtn);
        button.setEnabled(true);

        // Captured once, so each update rebuilds the label from the original text instead of
        // appending to an already suffixed one; progress 15 shows the text followed by "(1.5)".
        String beginText = button.getText().toString();
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int t = 5;
                if (!fromUser) return;
                // Only a lower bound of 5 is enforced here, which keeps the ratio at 0.5 or more;
                // the bar is also reset so the thumb matches the value.
                if(progress < t){
                    seekBar.setProgress(t);
                    progress = t;
                }
                float ratio = progress/10f;
                button.setText(beginText+"("+ratio+")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }
}
