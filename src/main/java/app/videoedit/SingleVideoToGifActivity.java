/*
 * Converts a picked video into an image file through FFmpeg, using a frame rate and an output
 * width chosen on two seek bars. initData opens a multi-select video picker shortly after start.
 * onActivityResult keeps the list and shows the first file's size and length, and the convert
 * button runs convertToGif on that first entry inside an Observable. The chosen frame rate and
 * width are saved to activity preferences after each run and read back as the seek bars' starting
 * values. The keep-screen-on flag is added when a conversion starts and cleared in onDestroy.
 */
package app.videoedit;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import app.App;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media6.MediaSelectActivity;
import app.util.DialogUtils;
import app.util.FileHelper;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import lifecycle.RxLifecycleUtils;

public class SingleVideoToGifActivity extends BaseActivity {

    public SeekBar frameRateSeekBar, widthSeekBar;
    public TextView frameRateText, pathText, widthText, infoText;
    public View convertButton;
    /**
     * handleAction replaces this with the number shown in the frame rate label when that text is
     * all digits; 8 applies only if it never is.
     */
    public int frameRate = 8;

    public List<String> selectedFiles;//选择的文件或者文件夹

    public List<String> resultFiles = new ArrayList<>();
    public int currentIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video2gif_single;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initView() {
        frameRateText = (TextView) findViewById(R.id.text_frame_rate);
        widthText = (TextView) findViewById(R.id.width_value);
        pathText = (TextView) findViewById(R.id.video_path);
        infoText = (TextView) findViewById(R.id.video_info);
        convertButton = findViewById(R.id.convert_button);
        frameRateSeekBar = (SeekBar) findViewById(R.id.frame_rate);
        widthSeekBar = (SeekBar) findViewById(R.id.width_seek);
    }

    @Override
    public void initData() {
        // The picker opens 150 ms later on this thread's looper, after the rest of initData has
        // run.
        new Handler().postDelayed(() -> pickVideos(), 150);
        // Restores the frame rate that convertToGif saves, or 10 when none was saved.
        int frameRateValue = getPreferences(MODE_PRIVATE).getInt("frameRate", 10);
        frameRateSeekBar.setProgress(frameRateValue);
    }

    @Override
    public void initListener() {
        convertButton.setOnClickListener(v -> onStartClick(v));

        frameRateSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seek, int value, boolean fromUser) {
                        // handleAction parses this label, so the seek bar value reaches the
                        // command only through its text.
                        frameRateText.setText("" + value);
                    }

                    public void onStartTrackingTouch(SeekBar seek) {
                    }

                    public void onStopTrackingTouch(SeekBar seek) {
                    }
                });

        widthSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seek, int value, boolean fromUser) {
                        // In the same way, handleAction reads the width from this label and not
                        // from the seek bar.
                        widthText.setText("" + value);
                    }

                    public void onStartTrackingTouch(SeekBar seek) {

                    }

                    public void onStopTrackingTouch(SeekBar seek) {

                    }
                });
    }

    public void handleAction(String filePath) {
        // For example, a frame rate bar at 12 leaves "12" here, and frameRate becomes 12 for this
        // run and later ones.
        String sspeed = frameRateText.getText().toString();
        if (TextUtils.isDigitsOnly(sspeed))
            frameRate = Integer.valueOf(sspeed);

        String width = widthText.getText().toString();
        // Declared final so the emitter lambda below can capture it.
        final int wd = Integer.valueOf(width);

        final Bundle result = new Bundle();
        // Bound until DESTROY. This chain has no doFinally, so the only step here that closes the
        // dialog is the error path in handleConvertError.
        Observable.create(
                emitter -> convertToGif(result, filePath, wd, emitter)).compose(
                RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe(disposable -> showConvertingProgress(disposable))
                .subscribe(bundle -> notifyResult((Bundle) bundle),
                        throwable -> handleConvertError(throwable));
    }

    private void pickVideos() {
        ToastUtils.showLong("选择视频文件");
        MediaSelectActivity.selectMultiVideo(this, 102, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentIndex = -1;//批量转换的时候，递增，转换成功之后置-1
        // A cancelled pick or any other request code closes the screen.
        if (requestCode == 102 && resultCode == RESULT_OK) {

            //多选结果
            selectedFiles = MediaSelectActivity.obtainList(data);
            if (selectedFiles == null || selectedFiles.size() == 0) {
                finish();
                return;
            }
            // Only the first selected video is shown here, and startConversion converts that same
            // entry.
            showVideoInfo(selectedFiles.get(0));
        } else {
            finish();
        }
    }

    private void onStartClick(View v) {
        startConversion();
    }

    public final void startConversion() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        currentIndex++;
        // Always converts element 0, whatever value currentIndex has just been given.
        handleAction(selectedFiles.get(0));
    }

    private void convertToGif(Bundle result, String filePath, int wd, ObservableEmitter emitter) {
        result.putInt("type", 2);
        //处理进度
        long duration = CommandBuilder.getFileDurationMillis(filePath);
        ExportProgressHelper.runWithProgress(emitter, result, duration);

        String videoPath = MediaFiles.newImageFile();
        String[] cmd = CommandBuilder.buildScaleArgs(filePath, frameRate, wd, videoPath);
        int exeRs = ReturnCodeParser.parseReturnCodeArray(cmd);
        // Asks the media scanner to index the new file; no mime type or completion callback is
        // passed.
        MediaScannerConnection.scanFile(App.context, new String[]{videoPath}, null, null);
        result.putString("rsVideo", videoPath);
        result.putInt("exeRs", exeRs);
        // commit writes at once; initData and showVideoInfo read these keys back as the seek bars'
        // starting values.
        getPreferences(MODE_PRIVATE).edit().putInt("frameRate", frameRate).putInt("width", wd).commit();
        emitter.onNext(result);
        emitter.onComplete();
    }

    public static void handleConvertError(Throwable throwable) {
        DialogUtils.dismissProgress();
        throwable.printStackTrace();
        ToastUtils.showShort("处理失败,换个文件试试：" + throwable.getMessage());
    }

    private void showConvertingProgress(Disposable disposable) {
        DialogUtils.showProgress(this, "正在处理...");
    }


    public static void notifyResult(final Bundle b2) {
        ExportProgressHelper.handleResultBundle(b2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void showVideoInfo(String filePath) {
        pathText.setText("文件路径:\n" + FileHelper.stripPathPrefix(filePath));
        int[] vSize = CommandBuilder.getFileVideoSize(filePath);
        float duration = CommandBuilder.getFileDurationMillis(filePath) / 1000f;
        // A duration of zero or less counts as an unreadable video and closes the screen.
        if (duration > 0) {
            BigDecimal bg = new BigDecimal(duration);
            // Truncates to one decimal place, so 12.87 s is shown as 12.8.
            bg = bg.setScale(1, BigDecimal.ROUND_DOWN);

            int width = getPreferences(MODE_PRIVATE).getInt("width", 480);
            // The seek bar maximum becomes the video width, and the saved width (480 by default)
            // is capped to it. For example, a 360-wide video with 480 saved starts at 360.
            widthSeekBar.setMax(vSize[0]);
            widthSeekBar.setProgress(width > vSize[0] ? vSize[0] : width);
            infoText.setText(String.format("视频宽高:%dx%d,时长:%s", vSize[0], vSize[1], bg + ""));
        } else {
            ToastUtils.showLong("视频有问题");
            finish();
            finish();
        }
        findViewById(R.id.convert_button).setEnabled(true);
    }

}
