/*
 * Drives a pick-then-cut task whose mode comes from the OptionItem passed as extra "info". A fresh
 * instance opens the file picker once on its first resume, then shows the picked path and its
 * length, and the confirm button runs one cut command in an Rx chain. titleId 2131820680 picks
 * audio and cuts with buildTitleArgs. Any other titleId picks video and cuts with
 * buildPositionArgs, or with buildCanvasArgs when the run came from the preview button. Subclasses
 * override showDuration and handleAction to reuse the picking and display flow with a different
 * command.
 */
package app.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseActivity;

import app.ads.AdHelper;
import command.CacheCleaner;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;
import app.common.ToastUtils;

import java.io.File;
import java.math.BigDecimal;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

public class MediaTaskActivity extends BaseActivity implements View.OnClickListener {

    public EditText startTimeInput, durationInput;
    public TextView previewText;

    public String filePath;
    public String outputPath = "";
    public OptionItem item;
    /**
     * Set by initView while confirmBtn is still null and cleared by onResume, so the picker opens
     * once per instance rather than on every resume.
     */
    public boolean fetchFileOnMount = false;
    public View confirmBtn;
    /**
     * Set only by the preview button. It is reset when a run ends or when the input fails to
     * parse, so a later confirm click does a plain cut.
     */
    public boolean accurateCut = false;

    @Override
    public void getIntent(Intent intent) {
        item = (OptionItem) getIntent().getSerializableExtra("info");
        if (item == null) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131492905;
    }

    @Override
    public void initView() {
        setTitle(item.titleId);

        previewText = findViewById(2131296668);
        startTimeInput = findViewById(2131296446);
        durationInput = findViewById(2131296650);

        // confirmBtn is still null only on the first initView, and that is what marks the first
        // mount.
        if (confirmBtn == null) {
            fetchFileOnMount = true;
        }
        confirmBtn = findViewById(2131296735);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        new AdHelper(this).showSmallBanner((ViewGroup) findViewById(2131296435));
    }

    public String getFilePath() {
        return filePath;
    }

    public void showFileInfo(int requestCode) {
        previewText.setVisibility(View.VISIBLE);
        previewText.setText("文件路径:\n" + filePath);

        // Only this titleId shows the extra button, and its click runs the same action in accurate
        // mode.
        if (item.titleId == 2131820681) {
            findViewById(2131297150).setVisibility(View.VISIBLE);
            findViewById(2131297150).setOnClickListener(this::onPreviewClick);
        }

        showDuration(requestCode, filePath);
    }

    /**
     * 展示视频的时长
     */
    public void showDuration(int requestCode, String filePath) {
        long duration = CommandBuilder.getFileDurationMillis(filePath);
        float d = duration / 1000f;
        // A zero or negative length leaves the fields and the confirm button untouched. For
        // example, 12345 ms gives 12.345 s, which is cut down to one decimal as 12.3.
        if (d > 0) {
            BigDecimal b = new BigDecimal(d);
            durationInput.setText("" + b.setScale(1, BigDecimal.ROUND_DOWN));

            findViewById(2131297443).setVisibility(View.VISIBLE);
            findViewById(2131296735).setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            showFileInfo(requestCode);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            showFileInfo(requestCode);
        }
        //用户取消选择文件
        if (filePath == null || !new File(filePath).exists()) {
            // Reached after every result, not just the two picker codes. Cancelling the first pick
            // (filePath still null) closes the screen, and so does a picked path that no longer
            // exists on disk.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fetchFileOnMount) {
            fetchFileOnMount = false;
            selectFile();
        }
    }

    public void selectFile() {
        if (item.titleId == 2131820680) {
            ToastUtils.showLong("选择音频文件");
            MediaSelectActivity.selectAudio(this, 101);
        } else {
            ToastUtils.showLong("选择视频文件");
            MediaSelectActivity.selectVideo(this, 102);
        }
    }

    @Override
    public void onClick(View view) {
        handleAction();
    }

    private void onPreviewClick(View view) {
        accurateCut = true;
        handleAction();
    }

    public void handleAction() {
        String file = getFilePath();
        String startTimeStr = startTimeInput.getText().toString().trim();
        String durationStr = durationInput.getText().toString().trim();
        // Empty or non-numeric input shows a message and returns before any work is subscribed.
        float startTime;
        // 数组形式以便在 lambda 中按文件时长截断
        float[] duration;
        try {
            startTime = Float.parseFloat(startTimeStr);
            duration = new float[]{Float.parseFloat(durationStr)};
        } catch (NumberFormatException e) {
            accurateCut = false;
            ToastUtils.showLong("请输入有效的时间");
            return;
        }

        // Both branches clamp the second field to the file length in seconds, then pass that value
        // minus the start as the length argument. For example, with start 2, field 10 and an 8000
        // ms file, the field becomes 8 and the command gets 6.
        Observable.<Bundle>create(emitter -> {
            Bundle bundle = new Bundle();
            long fileDuration = CommandBuilder.getFileDurationMillis(file);
            // Receives the emitter, the result bundle and the total length in milliseconds before
            // the command starts.
            ExportProgressHelper.runWithProgress(emitter, bundle, fileDuration);
            if (item.titleId == 2131820680) {
                if (duration[0] > fileDuration / 1000f) {
                    duration[0] = fileDuration / 1000f;
                }
                // The output keeps the source file's extension.
                String suffix = MediaFiles.getFileExtension(file);
                outputPath = MediaFiles.getMusicPath(null, suffix);
                String[] cmd = CommandBuilder.buildTitleArgs(file, startTime + "", String.valueOf(duration[0] - startTime), outputPath);
                int executeRs = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(cmd));
                bundle.putString("srcAudio", file);
                bundle.putString("rsAudio", outputPath);
                bundle.putInt("exeRs", executeRs);
            } else {
                if (duration[0] > fileDuration / 1000f) {
                    duration[0] = fileDuration / 1000f;
                }
                outputPath = MediaFiles.createVideoPath();
                String[] cmd;
                int executeRs;
                // The video branch casts start and length to int, which drops fractions. For
                // example, start 1.7 and end 5.9 give 1 and (int) 4.2 = 4.
                if (accurateCut) {
                    cmd = CommandBuilder.buildCanvasArgs(file, (int) startTime, (int) (duration[0] - startTime), outputPath);
                    executeRs = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(cmd));
                } else {
                    cmd = CommandBuilder.buildPositionArgs(file, (int) startTime, (int) (duration[0] - startTime), outputPath);
                    executeRs = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(cmd));
                }
                bundle.putString("srcVideo", file);
                bundle.putString("rsVideo", outputPath);
                bundle.putInt("exeRs", executeRs);
            }
            // One bundle is emitted, then completion. Its keys (srcAudio or srcVideo, rsAudio or
            // rsVideo, exeRs) are passed to handleResultBundle on success.
            emitter.onNext(bundle);
            emitter.onComplete();
        }).compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(this::showProgress2)
                .doFinally(this::dismissProgress2)
                .subscribe(new BaseObserver<Bundle>(null) {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        handleResult(bundle);
                    }

                    public void handleResult(Bundle result) {
                        ExportProgressHelper.handleResultBundle(result);
                    }
                });
    }

    private void showProgress2(Disposable disposable) {
        DialogUtils.showProgress(this, "正在处理...");
    }

    /**
     * doFinally runs this on completion, error or disposal, which is why accurateCut is cleared
     * here.
     */
    private void dismissProgress2() {
        DialogUtils.dismissProgress();
        accurateCut = false;
    }
}
