/*
 * Lets the user pick a size multiplier from 1 to 10 on a seek bar and runs one FFmpeg job on the
 * selected video with it. showDuration sets up the bar, which keeps a size estimate and the
 * multiplier label current. handleAction reads the bar and runs compressVideo inside an RxJava
 * Observable bound to the activity's destroy event, with a progress dialog shown on subscribe and
 * dismissed on finish. The emitted Bundle carries srcVideo, rsVideo and exeRs to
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
import app.ffmpeg.ReturnCodeParser;

import app.util.DialogUtils;
import app.util.FileHelper;
import app.common.DensityUtil;
import app.common.ToastUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 视频增大
 * 
 */
public class EnlargeActivity extends MediaTaskActivity {
    public SeekBar ratioBar;
    public TextView sizeLabel;


    /**
     * Runs the job and emits the bundle once. The ratio is progress/10, so the default of 20 gives
     * 2.0, and the clamped range 10..100 gives 1.0 to 10.0.
     */
    private void compressVideo(Bundle bundle,int progress,ObservableEmitter<Bundle> emitter){
        String oriVideo = getFilePath();
        bundle.putString("srcVideo", oriVideo);
        float totalDuration =  CommandBuilder.getFileDurationMillis(oriVideo);
        ExportProgressHelper.runWithProgress(emitter,bundle, totalDuration);

        String rsVideo = MediaFiles.createVideoPath();
        float ratio = progress/10f;
        String[] array = CommandBuilder.buildSpeedArgs(oriVideo, rsVideo, ratio);
        // ReturnCodeParser turns the built argument array directly into the integer stored under
        // "exeRs".
        int exeRs = ReturnCodeParser.parseReturnCodeArray(array);

        bundle.putString("rsVideo", rsVideo);
        bundle.putInt("exeRs", exeRs);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    private void showProgress5(Disposable dis){
        DialogUtils.showDefaultProgress(EnlargeActivity.this);
    }

    public static void hideProgress(){
        DialogUtils.dismissProgress();
    }


    /**
     * Receives the emitted bundle directly, because it is passed as a method reference.
     */
    public static void sendResult(Bundle result){
        ExportProgressHelper.handleResultBundle(result);
    }


    @Override
    public void handleAction() {
        // Read once up front, so moving the bar during a running job has no effect on it.
        int progress = ratioBar.getProgress();
        Bundle bundle = new Bundle();
        Observable.<Bundle>create(emitter -> compressVideo(bundle,progress,emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doFinally(() -> hideProgress())
                .doOnSubscribe(dis -> showProgress5(dis))
                .subscribe(EnlargeActivity::sendResult);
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
                    .setTitle("说明").setMessage("增大比例说明：100%增大10倍")
                    .setPositiveButton("知道了",null);
            new AssetCopyHelper().addRetryButton(builder,this);
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ToastUtils.showLong("拖动进度条调整增大比例");
    }


    /**
     * Creates the gray estimate label in textLayout on first use, then updates its text. The
     * estimate is the file size times progress/10: a 30 MB file at 20 shows about 60 MB.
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
            sizeLabel.setPadding(0,DensityUtil.dp2px(App.context,8),0,0);
            layout.addView(sizeLabel,-1,-2);
        }
        File file = new File(filePath);
        String org = FileHelper.formatFileSize(file.length());
        long length = (long)(file.length()*1.0f*progress/10);
        String cmp = FileHelper.formatFileSize(length);
        sizeLabel.setText("原文件大小："+org+"  调整后大小约为："+cmp);
    }

    public final void initSeekBar(){
        // The label is filled for the default of 20 before the bar is configured, which matches
        // the "增大2倍" button text set below.
        updateSizeInfo(20);

        ratioBar = findViewById(R.id.img_seek);
        ratioBar.setVisibility(View.VISIBLE);
        ratioBar.setProgress(20);
        ratioBar.setMax((int)(1f*100));


        Button button = findViewById(R.id.handleBtn);
        button.setText("增大2倍");
        button.setEnabled(true);

        ratioBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int t = 10;
                // Skips programmatic changes, which also stops the setProgress correction below
                // from re-entering this logic.
                if (!fromUser) return;
                // User values are clamped to 10..100, so the ratio never drops below 1.0.
                if(progress < t){
                    progress = t;
                }else if(progress >= 100 ){
                    progress = 100;
                }
                seekBar.setProgress(progress);
                updateSizeInfo(progress);
                // progress/10 is integer division, so the label shows whole multiples: 25 reads 2
                // while the job ratio is 2.5.
                button.setText("增大"+ progress/10 +"倍");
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
