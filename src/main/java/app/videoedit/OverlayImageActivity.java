/*
 * Lets the user pick one video and one image, type x and y, and renders a new video with
 * CommandBuilder.buildPaddedArgs from those four inputs. The picks arrive in onActivityResult, and
 * the run button appears once both paths are set. A click runs handleAction, which checks the
 * inputs and wraps overlayImage in an Observable whose bundle goes to ExportProgressHelper.
 */
package app.videoedit;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.App;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import app.util.DialogUtils;
import app.common.ToastUtils;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

public class OverlayImageActivity extends BaseActivity implements View.OnClickListener {
    public String resultPath = null;
    public String videoPath;
    public String imagePath;
    public EditText xEdit, yEdit;
    public TextView imagePathText, videoPathText;
    public View selectImageButton;
    public OptionItem config;


    @Override
    public void getIntent(Intent intent) {
        config = (OptionItem) getIntent().getSerializableExtra("info");
        // A missing "info" extra finishes the activity.
        if (config == null) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_overlayimage;
    }

    @Override
    public void initData() {

    }

    public void handleAction() {
        // Both picks are required before the coordinates are read.
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(videoPath)) {
            ToastUtils.show(App.context, "请选择文件");
            return;
        }
        String x1 = xEdit.getText().toString().trim();
        String y1 = yEdit.getText().toString().trim();
        // x and y must be integer text. Integer.valueOf throws NumberFormatException on empty or
        // non-numeric input, which is reported before any work starts.
        int x;
        int y;
        try {
            x = Integer.valueOf(x1);
            y = Integer.valueOf(y1);
        } catch (NumberFormatException e) {
            ToastUtils.show(App.context, "请输入有效的坐标");
            return;
        }
        // There is no subscribeOn, so overlayImage runs on the thread that subscribes, which is
        // the main thread of the click. The stream is disposed at DESTROY, and the progress dialog
        // is dismissed in doFinally.
        Observable.<Bundle>create(emitter -> overlayImage(x, y, emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(this::showProgress)
                .doFinally(OverlayImageActivity::hideProgress)
                .subscribe(new BaseObserver<Bundle>(null) {

                    @Override
                    public void onSuccess(Bundle result) {
                        handleResult(result);
                    }

                    public void handleResult(Bundle bundle) {
                        ExportProgressHelper.handleResultBundle(bundle);
                    }
                });

    }

    private void showProgress(Disposable d) {
        DialogUtils.showProgress(this, "正在处理...");
    }

    /**
     * Static so that it can be used as the method reference in doFinally.
     */
    public static void hideProgress() {
        DialogUtils.dismissProgress();
    }

    private void overlayImage(int x, int y, ObservableEmitter emitter) {
        Bundle rs = new Bundle();
        rs.putString("srcVideo", videoPath);
        // The duration of the single input video is used for the progress handled by
        // runWithProgress.
        long videoDuration = CommandBuilder.getFileDurationMillis(videoPath);
        ExportProgressHelper.runWithProgress(emitter, rs, videoDuration);

        // Unlike the merge screen, the output path comes from createVideoPath and not from a cache
        // path.
        resultPath = MediaFiles.createVideoPath();
        String[] commandArray = CommandBuilder.buildPaddedArgs(videoPath, resultPath, imagePath, x, y);
        int exeRs = ReturnCodeParser.parseReturnCodeArray(commandArray);
        // The path and code are put into the bundle whatever the code is; the result handler
        // receives exeRs to judge the outcome.
        rs.putString("rsVideo", resultPath);
        rs.putInt("exeRs", exeRs);
        emitter.onNext(rs);
        emitter.onComplete();
    }


    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        setTitle(config.titleId);
        videoPathText = findViewById(R.id.tv_videoPath);
        imagePathText = findViewById(R.id.tv_imagePath);
        xEdit = findViewById(R.id.et_x);
        yEdit = findViewById(R.id.et_y);
        findViewById(R.id.button_run).setOnClickListener(this);
        findViewById(R.id.button_select).setOnClickListener(this::onSelectVideo);
        selectImageButton = findViewById(R.id.button_selectImage);
        selectImageButton.setOnClickListener(this::onSelectImage);
    }

    private void onSelectImage(View view) {
        selectImage();
    }

    private void onSelectVideo(View view) {
        selectFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 201 delivers the video and 101 the image. Other or cancelled results change
        // nothing, and the activity stays open.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            videoPath = MediaSelectActivity.obtainRs(data);
            videoPathText.setVisibility(View.VISIBLE);
            videoPathText.setText("视频路径:\n" + videoPath);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {

            imagePath = MediaSelectActivity.obtainRs(data);
            imagePathText.setVisibility(View.VISIBLE);
            imagePathText.setText("图片路径:\n" + imagePath);
        }
        // The run controls appear only after both a video and an image have been chosen, in either
        // order.
        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(videoPath)) {
            findViewById(R.id.tv_post).setVisibility(View.VISIBLE);
            findViewById(R.id.button_run).setVisibility(View.VISIBLE);
        }
    }

    public View clickedView;

    @Override
    public void onClick(View v) {
        // Only button_run uses this activity as its click listener.
        clickedView = v;
        handleAction();
    }

    public final void selectFile() {
        MediaSelectActivity.selectVideo(this, 201);
    }

    public void selectImage() {
        MediaSelectActivity.selectImg(this, 101);
    }
}
