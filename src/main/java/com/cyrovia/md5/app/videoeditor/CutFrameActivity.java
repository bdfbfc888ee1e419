/*
 * Lets the user pick a video, mark a crop rectangle in SelectCutRectActivity, and run a crop
 * command on the chosen region. Control flows in a fixed order. parseIntent raises
 * needSelectMedia, and onResume then taps select_video once, which opens the picker with request
 * 102. The picked path is stored in videoPath, and launchCropRect reads the frame size and opens
 * the rectangle picker with request 131. That picker's result fills the four crop fields.
 * handleAction checks those fields against the stored frame size, then runs cutFrame in an Rx
 * stream that emits a result Bundle for ExportProgressHelper. The fields videoPath, videoWidth,
 * videoHeight and outputPath carry state between these steps.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.math.BigDecimal;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import command.CommandRunner;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.ffmpeg.ExportProgressHelper;
import media.FileUtils;
import media.MediaInfoUtil;

public class CutFrameActivity extends BaseActivity {

    /**
     * Raised by parseIntent and cleared in onResume, so the picker opens automatically only on the
     * first resume after the intent is parsed.
     */
    public boolean needSelectMedia=false;
    public TextView videoPathView;
    public String outputPath="";

    /**
     * Filled by launchCropRect; until a video is chosen both stay 0, so handleAction rejects any
     * rectangle with a positive width or height.
     */
    public int videoHeight;
    public int videoWidth;
    public String videoPath;
    public EditText cropX;
    public EditText cropY;
    public EditText cropHeight;
    public EditText cropWidth;
    public View confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cut_rect;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.select_video).setOnClickListener(view -> pickVideo(view));
        // Needs initView to have run first, because confirmButton is assigned only there.
        confirmButton.setOnClickListener(this::handleAction);
    }

    @Override
    public void initView() {
        // Stays hidden until the rectangle picker returns RESULT_OK.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        videoPathView = (TextView) findViewById(R.id.video_path);
        cropX = (EditText) findViewById(R.id.crop_x);
        cropY = (EditText) findViewById(R.id.crop_y);
        cropHeight = (EditText) findViewById(R.id.crop_height);
        cropWidth = (EditText) findViewById(R.id.crop_width);
        confirmButton= findViewById(R.id.confirm);

    }

    private void pickVideo(View view) {
        // Request code 102 brings the chosen video back into onActivityResult.
        MediaSelectActivity.selectVideo(this, 102);
    }

    @Override
    public void parseIntent(Intent intent) {
        needSelectMedia=true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 comes from the video picker and 131 from launchCropRect's rectangle picker.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            videoPath=MediaSelectActivity.obtainRs(data);
            showSelectedVideo(requestCode);
        }else if(requestCode==131){
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.confirm).setEnabled(true);
                    // A missing extra defaults to 0, so the field shows "0" rather than staying
                    // empty.
                    int x=data.getIntExtra(StringDecoder.decode("",""),0);
                    cropX.setText(x+"");
                    int y=data.getIntExtra(StringDecoder.decode("",""),0);
                    cropY.setText(y+"");
                    int width=data.getIntExtra(StringDecoder.decode("",""),0);
                    cropWidth.setText(width+"");
                    int height=data.getIntExtra(StringDecoder.decode("",""),0);
                    cropHeight.setText(height+"");
                }
            } else {
                // If rectangle picking is cancelled, the bar is hidden and the fields keep their
                // earlier text.
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
        }
        // Runs after either branch. Cancelling the first video pick leaves videoPath null and
        // closes the screen, while cancelling the rectangle picker after a video was chosen keeps
        // it open.
        if (TextUtils.isEmpty(videoPath)) {
           finish();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (needSelectMedia) {
            needSelectMedia = false;
            // Reuses the same click listener as a manual tap, so both paths reach pickVideo.
            findViewById(R.id.select_video).performClick();
        }
    }

    public void showSelectedVideo(final int requestCode) {
        videoPathView.setVisibility(View.VISIBLE);
        videoPathView.setText(StringDecoder.decode("","")+videoPath);
        launchCropRect(requestCode,videoPath);
    }

    public void launchCropRect(int requestCode,String path){
        Intent intent = new Intent(this,SelectCutRectActivity.class);
        intent.putExtra(StringDecoder.decode("",""),StringDecoder.decode("",""));
        intent.putExtra(StringDecoder.decode("",""),path);
        // The size is read before the extras are added, so the rectangle picker gets wh[1] as
        // height and wh[0] as width.
        int[] wh=MediaInfoUtil.getVideoSize(path);
        videoWidth=wh[0];
        videoHeight=wh[1];
        intent.putExtra(StringDecoder.decode("",""),videoHeight);
        intent.putExtra(StringDecoder.decode("",""),videoWidth);
        startActivityForResult(intent,131);
        // The duration is divided by 1000 and truncated to one decimal place. For example, 12345
        // gives 12.345, and ROUND_DOWN turns that into 12.3, which is written into cropY.
        float duration=MediaInfoUtil.getDuration(path)/1000f;
        if(duration>0) {
            BigDecimal decimal = new BigDecimal(duration);
            BigDecimal result = decimal.setScale(1, BigDecimal.ROUND_DOWN);
            cropY.setText(result+"");
        }
    }

    public void handleAction(View view) {
        // startHeight is read from cropX and later parsed as x, and startWidth is read from cropY
        // and parsed as y.
        String startHeight = cropX.getText().toString().trim();
        String startWidth = cropY.getText().toString().trim();
        String targetHeight = cropHeight.getText().toString().trim();
        String targetWidth = cropWidth.getText().toString().trim();

        if(TextUtils.isEmpty(startHeight)||TextUtils.isEmpty(startWidth)){
            ToastUtils.showShort(StringDecoder.decode("",""));
            return;
        }
        if(TextUtils.isEmpty(targetHeight)||TextUtils.isEmpty(targetWidth)){
            ToastUtils.showShort(StringDecoder.decode("",""));
            return;
        }

        final int x, y, width, height;
        // Integer.valueOf throws on non-digit text or on values outside the int range, and both
        // cases end in a toast with no crop run.
        try {
            x =Integer.valueOf(startHeight);
            y =Integer.valueOf(startWidth);
            width =Integer.valueOf(targetWidth);
            height= Integer.valueOf(targetHeight);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(StringDecoder.decode("",""));
            return;
        }
        // With videoWidth 1280, x 1000 and width 300, the sum 1300 exceeds 1280, so the crop is
        // refused.
        if(x+width>videoWidth){
            ToastUtils.showShort(StringDecoder.decode("",""));
            return;
        }
        if(y+height>videoHeight){
            ToastUtils.showShort(StringDecoder.decode("",""));
            return;
        }
        // doOnSubscribe shows the dialog and doFinally dismisses it on completion, error or
        // disposal; the stream is disposed at DESTROY.
        Observable.create(e -> cutFrame(width, height, x, y, e))
                .compose(RxLifecycleUtils.bindUntilEvent(this,ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> showProgress(disposable))
                .doFinally(() -> hideProgress())
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((Bundle) o);
                    }

                    public void handleSuccess(Bundle bundle) {
                        ExportProgressHelper.handleResultBundle(bundle);
                    }
                });

    }

    /**
     * Static, so it touches only the shared LoadingDialog and no activity state.
     */
    public static void hideProgress() {
        LoadingDialog.dismissLoading();
    }

    /**
     * The parameters arrive as width, height, x, y and are passed to buildCropCommand in that same
     * order.
     */
    private void cutFrame(int width,int height,int x,int y,ObservableEmitter e) {

        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("",""),videoPath);
        long duration = MediaInfoUtil.getDuration(videoPath);
        // Progress reporting is set up on the emitter before the command starts, using the source
        // duration.
        ExportProgressHelper.runWithProgress(e, bundle, duration);
        // A new temp path is used on every run, replacing the previous outputPath.
        outputPath = FileUtils.createTempPath();

        String command=MediaInfoUtil.buildCropCommand(videoPath,outputPath,width, height, x, y);
        CommandRunner command1 = CommandRunner.execute(command);

        // The return code travels in the Bundle, and ExportProgressHelper.handleResultBundle
        // decides how to treat it.
        int resultCode = MediaInfoUtil.getReturnCode(command1);


        bundle.putString(StringDecoder.decode("",""), videoPath);
        bundle.putString(StringDecoder.decode("",""), outputPath); // 保存路径
        bundle.putInt(StringDecoder.decode("",""), resultCode);
        // Exactly one onNext followed by onComplete, so BaseObserver.onSuccess receives this
        // Bundle once.
        e.onNext(bundle);
        e.onComplete();
    }

    private void showProgress(Disposable disposable) {
        LoadingDialog.show(this, StringDecoder.decode("",""));
    }
}
