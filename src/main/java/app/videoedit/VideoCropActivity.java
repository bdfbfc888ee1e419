/*
 * Crops a picked video to a rectangle. On first resume it clicks the pick button to open the video
 * picker. The chosen path goes to CropVideoActivity together with the video's size, and that
 * screen's result fills the x, y, width and height fields. Confirm checks the fields against the
 * stored size, then runs buildCutArgs in an Rx chain and hands the source, output path and return
 * code to ExportProgressHelper. Any result that leaves the path empty closes the screen.
 */
package app.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import command.CacheCleaner;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;
import app.common.ToastUtils;

import java.math.BigDecimal;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

public class VideoCropActivity extends BaseActivity {
    public EditText xInput, yInput, widthInput, heightInput;
    public TextView previewText;
    public String filePath;
    public String outputPath = "";
    public boolean fetchFileOnMount = false;
    public View confirmBtn;
    /**
     * Filled in cropVideo from getFileVideoSize and used as the bounds in handleAction. Both stay
     * 0 until a video is picked, so any positive crop size is refused before then.
     */
    public int videoWidth, videoHeight;

    @Override
    public void getIntent(Intent intent) {
        // Every fresh instance opens the picker on its first resume.
        fetchFileOnMount = true;
    }

    @Override
    public int getLayoutId() {
        return 2131492904;
    }

    @Override
    public void initView() {
        findViewById(2131297443).setVisibility(View.GONE);
        previewText = findViewById(2131296668);

        xInput = findViewById(2131296446);
        yInput = findViewById(2131296650);
        heightInput = findViewById(2131296740);
        widthInput = findViewById(2131297603);

        confirmBtn = findViewById(2131296735);
    }

    @Override
    public void initListener() {
        findViewById(2131297272).setOnClickListener(v -> {
            MediaSelectActivity.selectVideo(this, 102);
        });
        // The confirm click passes its view to handleAction, which ignores it.
        confirmBtn.setOnClickListener(this::handleAction);
    }

    @Override
    public void initData() {
    }

    public void handleAction(View v) {
        String x = xInput.getText().toString().trim();
        String y = yInput.getText().toString().trim();
        String h = heightInput.getText().toString().trim();
        String w = widthInput.getText().toString().trim();
        // Empty fields stop the run with a message. The values normally arrive from the crop
        // screen's result.
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
            ToastUtils.showShort("坐标不可为空");
            return;
        }
        if (TextUtils.isEmpty(h) || TextUtils.isEmpty(w)) {
            ToastUtils.showShort("目标宽高度不可为空");
            return;
        }
        int _x = Integer.valueOf(x).intValue();
        int _y = Integer.valueOf(y).intValue();
        int _w = Integer.valueOf(w).intValue();
        int _h = Integer.valueOf(h).intValue();
        //裁剪宽度超过视频宽度
        if (_x + _w > videoWidth) {
            // Reached when the rectangle runs past the frame. On a 1280-wide video, x 180 with
            // width 1100 ends at 1280 and passes, while x 200 ends at 1300 and is refused.
            ToastUtils.showShort("裁剪宽度超过视频宽度");
            return;
        }
        //裁剪高度超过视频高度
        if (_y + _h > videoHeight) {
            ToastUtils.showShort("裁剪高度超过视频高度");
            return;
        }

        Observable.<Bundle>create(emitter -> {
            Bundle bundle = new Bundle();
            bundle.putString("srcVideo", filePath);
            long fileDuration = CommandBuilder.getFileDurationMillis(filePath);
            ExportProgressHelper.runWithProgress(emitter, bundle, fileDuration);
            outputPath = MediaFiles.createVideoPath();
            // The argument order here is source, output, width, height, x, y.
            int executeRs = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(
                    CommandBuilder.buildCutArgs(filePath, outputPath, _w, _h, _x, _y)));
            bundle.putString("srcVideo", filePath);
            bundle.putString("rsVideo", outputPath);
            bundle.putInt("exeRs", executeRs);
            emitter.onNext(bundle);
            emitter.onComplete();
        }).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(this::showProgress)
                .doFinally(VideoCropActivity::dismissProgress)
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

    /**
     * Static so doFinally can take it as a method reference.
     */
    public static void dismissProgress() {
        DialogUtils.dismissProgress();
    }

    private void showProgress(Disposable disposable) {
        DialogUtils.showProgress(VideoCropActivity.this, "正在处理...");
    }

    /**
     * 展示视频的时长
     */
    private void showDuration(int requestCode, String filePath) {
        long duration = CommandBuilder.getFileDurationMillis(filePath);
        float d = duration / 1000f;
        if (d > 0) {
            BigDecimal b = new BigDecimal(d);
            // Writes the length in seconds, cut to one decimal, into the y field. A confirmed crop
            // result later overwrites it with the chosen y.
            yInput.setText("" + b.setScale(1, BigDecimal.ROUND_DOWN));
        }
    }

    public void showFileInfo(int requestCode) {
        previewText.setVisibility(View.VISIBLE);
        previewText.setText("文件路径:\n" + filePath);

        cropVideo(requestCode, filePath);

    }

    public void cropVideo(int requestCode, String filePath) {
        Intent intent = new Intent(this, CropVideoActivity.class);
        intent.putExtra("title", "选择裁剪区域");
        intent.putExtra("filePath", filePath);
        // The size is read before the crop screen opens, so the bounds check in handleAction uses
        // the same frame size that screen receives.
        int[] videoSize = CommandBuilder.getFileVideoSize(filePath);
        videoWidth = videoSize[0];
        videoHeight = videoSize[1];
        intent.putExtra("vHeight", videoHeight);
        intent.putExtra("vWidth", videoWidth);
        startActivityForResult(intent, 131);
        showDuration(requestCode, filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 is the picker this screen opens, and 131 is the crop screen started from
        // cropVideo.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            showFileInfo(requestCode);
        } else if (requestCode == 131) {
            //用户裁剪确定操作
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    findViewById(2131297443).setVisibility(View.VISIBLE);
                    confirmBtn.setEnabled(true);

                    // Each missing extra defaults to 0 in its field.
                    int x = data.getIntExtra("x", 0);
                    xInput.setText("" + x);

                    int y = data.getIntExtra("y", 0);
                    yInput.setText("" + y);

                    int w = data.getIntExtra("width", 0);
                    widthInput.setText("" + w);

                    int h = data.getIntExtra("height", 0);
                    heightInput.setText("" + h);
                }
            } else {
                // A cancelled crop hides the view again and leaves the previous field values and
                // the confirm state as they were.
                findViewById(2131297443).setVisibility(View.GONE);
            }
        }
        //用户取消选择文件
        if (TextUtils.isEmpty(filePath)) {
            // Checked after every result, so backing out of the first pick with no path closes the
            // screen.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fetchFileOnMount) {
            fetchFileOnMount = false;
            // Clicking the pick button runs the listener set in initListener, which opens the
            // picker with code 102.
            findViewById(2131297272).performClick();
        }
    }
}
