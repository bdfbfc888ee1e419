/*
 * Lets the user pick a ratio on a seek bar and runs one FFmpeg job on the selected video with it.
 * showDuration sets up the seek bar, which keeps a size estimate and the button label in step with
 * its value. handleAction reads the bar and runs compressVideo inside an RxJava Observable bound
 * to the activity's destroy event, with a progress dialog shown on subscribe and dismissed on
 * finish. A single Bundle filled by compressVideo carries srcVideo, rsVideo and exeRs to
 * ExportProgressHelper.handleResultBundle.
 */
package app.videoedit;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import app.App;

import app.data.AssetCopyHelper;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;

import app.util.DialogUtils;
import app.util.FileHelper;
import app.common.DensityUtil;
import app.common.ToastUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.arthenica.ffmpegkit.FFmpegSession;
import command.CacheCleaner;

/**
 * 视频压缩
 * 
 */
public class CompressActivity extends MediaTaskActivity {
    public SeekBar ratioBar;
    public TextView sizeLabel;

    /**
     * Runs the job, emits the filled bundle once and then completes. The ratio is progress/100, so
     * the default progress of 20 gives 0.2 and the largest selectable value, 99, gives 0.99.
     */
    private void compressVideo(Bundle bundle,int progress,ObservableEmitter<Bundle> emitter){
        String oriVideo = getFilePath();
        bundle.putString("srcVideo", oriVideo);
        float totalDuration =  CommandBuilder.getFileDurationMillis(oriVideo);
        // The total duration in milliseconds is handed to the progress helper, together with the
        // emitter and bundle, before the command starts.
        ExportProgressHelper.runWithProgress(emitter,bundle, totalDuration);

        String rsVideo = MediaFiles.createVideoPath();
        float ratio = progress/100f;
        String[] array = CommandBuilder.buildSpeedArgs(oriVideo, rsVideo, ratio);
        FFmpegSession rcode = CacheCleaner.execute(array);
        // The FFmpeg session is reduced to an integer return code, which the result handler reads
        // under "exeRs".
        int exeRs = CommandBuilder.getSessionReturnCode(rcode);

        bundle.putInt("exeRs", exeRs);
        bundle.putString("rsVideo", rsVideo);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    private void showProgress4(Disposable dis){
        DialogUtils.showDefaultProgress(CompressActivity.this);
    }

    public static void hideProgress(){
        DialogUtils.dismissProgress();
    }

    /**
     * The result argument is the same bundle instance that compressVideo emitted, so passing the
     * captured bundle delivers the same data.
     */
    public static void sendResult(Bundle bundle,Bundle result){
        ExportProgressHelper.handleResultBundle(bundle);
    }


    @Override
    public void handleAction() {
        // Read once before the job starts, so moving the seek bar later does not change a running
        // job.
        int progress = ratioBar.getProgress();
        Bundle bundle = new Bundle();
        Observable.<Bundle>create(emitter -> compressVideo(bundle,progress,emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doFinally(() -> hideProgress())
                .doOnSubscribe(dis -> showProgress4(dis))
                .subscribe(result -> sendResult(bundle,result));
    }


    @Override
    public void showDuration(int length,String videoName) {
        initSeekBar();
        findViewById(2131296668).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if(id == R.id.help){
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("说明").setMessage("压缩比说明：100%为不压缩，%1为最大限度压缩")
                    .setPositiveButton("知道了",null);
            new AssetCopyHelper().addRetryButton(builder,this);
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ToastUtils.showLong("拖动进度条调整压缩比例");
    }

    /**
     * Builds the estimate label on the first call and appends it to textLayout, then rewrites its
     * text on every call. The estimate scales the file size linearly: a 50 MB file at progress 20
     * shows about 10 MB.
     */
    public final void updateSizeInfo(int progress){
        String filePath = getFilePath();

        if (sizeLabel==null) {
            int TEXTCOLOR = Color.GRAY;
            LinearLayout layout = findViewById(R.id.textLayout);
            sizeLabel = new TextView(this);
            sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            sizeLabel.setTextColor(TEXTCOLOR);
            sizeLabel.setGravity(Gravity.CENTER);
            sizeLabel.setPadding(0, DensityUtil.dp2px(App.context,8),0,0);
            layout.addView(sizeLabel,-1,-2);
        }
        File file = new File(filePath);
        String org = FileHelper.formatFileSize(file.length());
        long length = (long)(file.length()*1.0f*progress/100);
        String cmp = FileHelper.formatFileSize(length);
        sizeLabel.setText("原文件大小："+org+"  压缩后大小约为："+cmp);
    }

    /**
     * Called from showDuration. The label is filled for the default of 20 before the bar is shown,
     * so the text and the bar agree from the start.
     */
    public final void initSeekBar(){
        updateSizeInfo(20);

        ratioBar = findViewById(R.id.img_seek);
        ratioBar.setVisibility(View.VISIBLE);
        ratioBar.setProgress(20);
        ratioBar.setMax((int)(1f*100));


        Button button = findViewById(R.id.handleBtn);
        button.setText("压缩20%");
        button.setEnabled(true);

        ratioBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int t = 1;
                // Programmatic changes, including the setProgress call below, return here, so
                // correcting the value does not recurse.
                if (!fromUser) return;
                // User values are kept in 1..99: 0 becomes 1 and 100 becomes 99.
                if(progress < t){
                    progress = t;
                }else if(progress >= 100 ){
                    progress = 99;
                }
                seekBar.setProgress(progress);
                updateSizeInfo(progress);
                button.setText("压缩"+ progress+"%");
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
