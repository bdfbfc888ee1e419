/*
 * Lets the user pick one video and runs an FFmpeg command built from it with a start of 0 and its
 * full duration, writing to a new path from MediaFiles.createVideoPath. The picker opens shortly
 * after initData. onActivityResult stores the pick in sourcePath and enables the convert button. A
 * click then runs convertVideo inside an Observable bound until DESTROY. The emitted Bundle holds
 * the source path, the output path and the return code, and goes to
 * ExportProgressHelper.handleResultBundle.
 */
package app.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media6.MediaSelectActivity;
import app.util.DialogUtils;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

public class VideoAudioCopyActivity extends BaseActivity {


    public View convertButton;
    public TextView pathText;
    public float durationScale;
    public String sourcePath;

    public EditText valueInput;
    /**
     * Set from the input when its text is non-empty and all digits; starts at 3.
     */
    public int value = 3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_copy;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initView() {
        valueInput = (EditText) findViewById(R.id.text_frame_rate);
        pathText = (TextView) findViewById(R.id.video_path);
        convertButton = findViewById(R.id.convert_button);
    }

    @Override
    public void initData() {
        // The picker opens 150 ms later on this thread's looper.
        new Handler().postDelayed(() -> selectVideo(), 150);
    }

    @Override
    public void initListener() {
        convertButton.setOnClickListener(v -> onConvertClick(v));
    }

    private void onConvertClick(View v) {
        handleAction();
    }

    public void handleAction() {
        String sspeed = valueInput.getText().toString();
        // The isEmpty check is needed because isDigitsOnly returns true for an empty string, which
        // Integer.valueOf would reject.
        if (!TextUtils.isEmpty(sspeed) && TextUtils.isDigitsOnly(sspeed))
            value = Integer.valueOf(sspeed);
        final Bundle result = new Bundle();
        // doOnSubscribe shows the dialog before convertVideo runs, and doFinally closes it on
        // completion or disposal.
        Observable.create(
                emitter -> convertVideo(result, emitter)).compose(
                RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doFinally(() -> dismissProgress())
                .doOnSubscribe(disposable -> showConvertingProgress(disposable))
                .subscribe(bundle -> notifyResult((Bundle) bundle));
    }

    public static void dismissProgress() {
        DialogUtils.dismissProgress();
    }

    private void convertVideo(Bundle result, ObservableEmitter emitter) {
        // Read from the field set by the last successful pick in onActivityResult.
        String srcPath = this.sourcePath;
        String dstPath = MediaFiles.createVideoPath();
        result.putString("srcVideo", srcPath);
        //处理进度
        long duration = CommandBuilder.getFileDurationMillis(srcPath);
        ExportProgressHelper.runWithProgress(emitter, result, duration);

        // A start of 0 and the whole length from getFileDurationMillis, cast to int, cover the
        // full source. For example, a 95.4 s video gives 0 to 95400.
        String[] cmd = CommandBuilder.buildSeekAndSizeArgs(srcPath, 0, (int) duration, dstPath);
        int exeRs = ReturnCodeParser.parseReturnCodeArray(cmd);
        result.putInt("exeRs", exeRs);
        result.putString("rsVideo", dstPath);
        emitter.onNext(result);
        emitter.onComplete();
    }

    private void showConvertingProgress(Disposable disposable) {
        DialogUtils.showDefaultProgress(this);
    }

    public static void notifyResult(final Bundle b2) {
        ExportProgressHelper.handleResultBundle(b2);
    }


    private void selectVideo() {
        ToastUtils.showLong("选择视频文件");
        MediaSelectActivity.selectVideo(this, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other request code finishes the screen, so it is never left open without
        // a source.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            sourcePath = MediaSelectActivity.obtainRs(data);
            pathText.setVisibility(View.VISIBLE);
            pathText.setText("文件路径:\n" + sourcePath);
            durationScale = 1;
            findViewById(R.id.video_path).setVisibility(View.VISIBLE);
            findViewById(R.id.tip_text).setVisibility(View.VISIBLE);
            findViewById(R.id.convert_button).setEnabled(true);
        } else {
            finish();
        }
    }
}
