/*
 * Re-encodes one or more picked videos with an optional new frame rate and bitrate. After the
 * picker returns, the first video is probed with FFprobe to show its frame rate and bitrate and to
 * prefill the bitrate field; a failed probe disables OK. handleAction captures both field texts,
 * then transcodeVideos runs inside an Rx Observable, calling FFmpegKit once per file and emitting
 * a single bundle that ExportProgressHelper.handleResultBundle reports. A target of -1 marks a
 * setting that was unchecked or left at its original value.
 */
package app.videoedit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdHelper;
import app.data.AssetCopyHelper;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import app.picker2.MediaPicker;
import app.util.DialogUtils;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformationSession;
import com.arthenica.ffmpegkit.ReturnCode;

import mvp.Presenter;

import lifecycle.RxLifecycleUtils;

public class VideoTranscodeActivity extends BaseMvpActivity<Presenter> {
    /**
     * Set from the first picked video by loadVideoInfo; transcodeVideos compares the typed values
     * against these.
     */
    public int originalFps ;
    public String originalBitrate;
    public MediaInformationSession videoInfo;
    public TextView infoText, bitrateText, originalText;
    public String videoPath, outputPath;
    public EditText fpsInput, bitrateInput;
    public CheckBox fpsCheck, bitrateCheck;
    public Button confirmButton;
    /**
     * Paths from the picker, processed in order by transcodeVideos.
     */
    public ArrayList videoList = new ArrayList();

    @Override
    public Presenter createPresenter() {
        return null;
    }

    public void handleAction() {
        try {
            // The texts are read before the Observable is built, so the job uses the values
            // present at the press.
            final String fpsText = this.fpsInput.getText().toString().trim();
            final String bitrateText = this.bitrateInput.getText().toString().trim();
            Observable.create((ObservableOnSubscribe<Bundle>) emitter -> {
                transcodeVideos(fpsText, bitrateText, emitter);
            }).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .doOnSubscribe(this::showProgress)
                    .doFinally(DialogUtils::dismissProgress)
                    .subscribe(new BaseObserver(null){
                        public void handleResult(Bundle data) {
                            ExportProgressHelper.handleResultBundle(data);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleResult((Bundle) o);
                        }
                    });
        }catch(Exception ex){
            // This catch covers only building and subscribing the chain in this method.
            ex.printStackTrace();
        }
    }

    private void transcodeVideos(String fpsText, String bitText, ObservableEmitter<Bundle> emitter) {
        int targetFps,targetBitrate ;
        // Example: with originalFps 30, an unchecked box or "30" gives -1, while "24" gives 24.
        // Bitrate is compared as text, so the prefilled original string yields -1 unless edited.
        targetFps=!this.fpsCheck.isChecked() || Integer.parseInt(fpsText)==originalFps ? -1 : Integer.parseInt(fpsText);
        // Each text is parsed only when its box is checked (bitText also only when it differs
        // from the original text). Those must therefore hold integers.
        targetBitrate=!this.bitrateCheck.isChecked() || bitText.equals(originalBitrate) ? -1: Integer.parseInt(bitText);
        Bundle bundle=new Bundle();
        bundle.putString("srcVideo", videoPath);
        // The total is set once; the current index is rewritten per file so the shared bundle
        // carries which video is running.
        bundle.putInt(ExportProgressHelper.totalCountKey, videoList.size());
        int i=0;
        int exeRs = ReturnCode.SUCCESS;
        String input;
        // videoList must hold at least one path, since the do-while reads index 0 before testing
        // the size. Each file gets a fresh output path, so "rsVideo" ends up naming only the last
        // output.
        do{
            bundle.putInt(ExportProgressHelper.currentIndexKey, i);
            input = (String) videoList.get(i);
            long totalDuration = CommandBuilder.getFileDurationMillis(input);
            ExportProgressHelper.runWithProgress(emitter, bundle, totalDuration);
            outputPath= MediaFiles.createVideoPath();
            String[] cmd=CommandBuilder.buildSeekArgs(input, outputPath, targetFps, targetBitrate);
            // A failing file does not stop the loop; later files are still processed.
            int rc = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(cmd));
            if (rc != ReturnCode.SUCCESS) exeRs = rc;
            i++;
        }while(i!=videoList.size());
        bundle.putString("rsVideo", outputPath);
        // A single code is reported for the whole batch: the last failure, or success.
        bundle.putInt("exeRs", exeRs);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    @Override
    public void getIntent(Intent data) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.video_transcode;
    }

    @Override
    public void initView() {
        this.fpsInput = this.findViewById(R.id.fps);
        this.bitrateInput = this.findViewById(R.id.bit_rate);
        this.fpsCheck = this.findViewById(R.id.fps_check);
        this.bitrateCheck = this.findViewById(R.id.bit_rate_check);
        this.infoText = this.findViewById(R.id.video_info);
        this.bitrateText = this.findViewById(R.id.fps_text);
        this.originalText = this.findViewById(R.id.original_bit_rate);
        this.confirmButton = this.findViewById(R.id.ok);
        AdHelper adh = new AdHelper(this);
        adh.showSmallBanner(findViewById(R.id.banner_parent));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        this.findViewById(R.id.tv_select).setOnClickListener(v -> selectVideos());

        this.fpsCheck.setOnCheckedChangeListener(this::onFpsToggled);
        this.bitrateCheck.setOnCheckedChangeListener(this::onBitrateToggled);
        this.confirmButton.setOnClickListener(v -> this.onConfirmClicked(v));
    }

    private void onConfirmClicked(View v) {
        this.handleAction();
    }

    private void onBitrateToggled(CompoundButton buttonView, boolean isChecked) {
        this.bitrateInput.setEnabled(isChecked);
        this.originalText.setEnabled(isChecked);
    }

    private void onFpsToggled(CompoundButton buttonView, boolean isChecked) {
        this.fpsInput.setEnabled(isChecked);
        this.bitrateText.setEnabled(isChecked);
    }

    private void selectVideos() {
        MediaSelectActivity.selectMultiVideo(this, REQUEST_SELECT_MEDIA,999);
    }
    private static final int REQUEST_SELECT_MEDIA = 0x66;
    private void showProgress(Disposable d) {
        DialogUtils.showProgress(this,"正在处理...");
    }

    public void loadVideoInfo() {
        this.videoInfo = FFprobeKit.getMediaInformation(videoPath);
        // On a failed probe OK is disabled and the earlier frame rate, bitrate and fields stay as
        // they were.
        if (this.videoInfo.getMediaInformation() == null) {
            this.confirmButton.setEnabled(false);
            return;
        }
        this.originalFps = CommandBuilder.getFileFrameRate(videoPath);
        this.originalBitrate = this.videoInfo.getMediaInformation().getBitrate();
        this.infoText.setText(String.format("当前视频帧率:%d, 码率:%s", this.originalFps, this.originalBitrate));
        // Prefilling the bitrate with the original string is what makes an unchanged field map to
        // -1 in transcodeVideos.
        this.bitrateInput.setText(this.originalBitrate);
        this.confirmButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestType, int requestCode, Intent data) {
        super.onActivityResult(requestType, requestCode, data);
        // A cancelled picker leaves the previous selection in place.
        if (requestType == REQUEST_SELECT_MEDIA && requestCode == RESULT_OK) {
            List list = MediaPicker.getPathList(data);
            this.videoList.clear();
            this.videoList.addAll(list);
            // Only the first selected video is probed; its values stand for the whole batch.
            this.videoPath = (String) list.get(0);
            this.loadVideoInfo();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.video_transcode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.tip) {
            // A null listener means the positive button only closes the dialog.
            DialogInterface.OnClickListener onclicklis = null;
            AlertDialog.Builder abuilder = new AlertDialog.Builder(this)
                    .setTitle("说明")
                    .setMessage("对于一个视频来说，帧率越大，表示视频越流畅，一般为30帧；码率越大，视频越清晰")
                    .setPositiveButton("知道了", onclicklis);
            new AssetCopyHelper().addRetryButton(abuilder, this);
            abuilder.show();
        }
        // The tip item is handled here, yet the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }
}
