/*
 * Replaces a video's audio track with sound from another chosen file, using an argument list from
 * CommandBuilder.buildClipArgs. Paths come either from intent extras, in which case merging starts
 * at once, or from picker results keyed by request codes 101 and 102. startMerge packs both paths
 * into a Bundle and runs mergeMedia inside an Observable tied to the activity's lifetime.
 * onMergeProgress then reads the output path and return code that mergeMedia wrote into that same
 * Bundle, and opens the media list on a zero code.
 */
package app.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.App;
import app.data.AssetCopyHelper;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media.MediaTabActivity;
import app.media6.MediaSelectActivity;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

public class AudioMergeActivity extends BaseActivity implements View.OnClickListener {
    public TextView videoLabel, audioLabel;
    public View mergeButton;

    public String videoPath, audioPath;
    public OptionItem info;
    /**
     * Stays null when the merge starts from initView without any click.
     */
    public View clickedView;

    @Override
    public void initView() {

        findViewById(R.id.selectAudio).setOnClickListener(this);
        findViewById(R.id.selectVideo).setOnClickListener(this);
        findViewById(R.id.vselectAudio).setOnClickListener(this);

        mergeButton = findViewById(R.id.startClip);
        mergeButton.setOnClickListener(this);
        videoLabel = (TextView) findViewById(R.id.vsrcVideo);
        audioLabel = (TextView) findViewById(R.id.aaudioSrc);

        // Without an info extra the screen runs in direct mode: it takes both paths from the
        // intent and merges immediately, so a missing path only produces the selection toast.
        info = (OptionItem) getIntent().getSerializableExtra("info");

        if (info == null) {
            setTitle("音频合成");
            videoPath = getIntent().getStringExtra("srcVideo");
            audioPath = getIntent().getStringExtra("audioSrc");
            startMerge();
        } else {
            setTitle(info.titleId);
        }
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clip;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Launches MediaTabActivity through ToastUtils.startActivity, handing it the last clicked
     * view.
     */
    public final void openResult(Bundle b) {
        Intent intent = new Intent(AudioMergeActivity.this, MediaTabActivity.class);

        ToastUtils.startActivity(AudioMergeActivity.this, clickedView, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 fills audioPath and 102 fills videoPath, and results with any other
        // code or without RESULT_OK are ignored.
        boolean select = requestCode == 101 || requestCode == 102;
        if (select && resultCode == RESULT_OK) {
            String srcPath = MediaSelectActivity.obtainRs(data);
            if (requestCode == 101) {
                audioPath = srcPath;
                audioLabel.setText("选择的音频源:" + audioPath);
            } else {
                videoPath = srcPath;
                videoLabel.setText("选择的视频:" + videoPath);

            }
            // The merge button appears only once both paths are set, and nothing here hides it
            // again.
            if (!TextUtils.isEmpty(audioPath) && !TextUtils.isEmpty(videoPath)) {
                mergeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Kept so openResult can pass it to ToastUtils.startActivity.
        clickedView = v;
        switch (v.getId()) {

            // This button opens the video picker but under code 101, so the chosen video becomes
            // the audio source.
            case R.id.vselectAudio:
                MediaSelectActivity.selectVideo(this,101);
                break;
            case R.id.selectAudio:
                MediaSelectActivity.selectAudio(this,101);
                break;
            case R.id.selectVideo:
                MediaSelectActivity.selectVideo(this,102);
                break;
            case R.id.startClip: {
                startMerge();
                break;
            }
        }

    }

    public final void startMerge() {

        // Checked here as well because direct mode calls startMerge without the button gating.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(audioPath)) {
            ToastUtils.show(App.context, "请选择音视频文件");
            return;
        }
        Bundle input = new Bundle();
        input.putString("srcVideo", videoPath);//等待处理的视频
        input.putString("srcAudio", audioPath);//音频源
        // mergeMedia runs when the Observable is subscribed, and the lifecycle binding disposes it
        // on DESTROY. The progress dialog spans from subscription to termination, and errors go to
        // a long toast.
        Observable.<Integer>create((x) -> mergeMedia(input, x)).compose(RxLifecycleUtils.bindUntilEvent(AudioMergeActivity.this, ActivityEvent.DESTROY))
                .doOnSubscribe(this::showProgress)
                .doFinally(AudioMergeActivity::dismissProgress)
                .subscribe(toasts -> onMergeProgress(input, toasts), AudioMergeActivity::onMergeError);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_merge, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.howtodo) {
            // The positive button has no listener, so it only closes the dialog, and
            // AssetCopyHelper adds its retry button to the same builder before it is shown.
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle("说明")
                    .setMessage("此功能会将视频中的音频(声音)部分替换为选择的音频文件内容，最终时长以原视频时长为准")
                    .setPositiveButton("知道了", null);
            new AssetCopyHelper().addRetryButton(alert, this);
            alert.show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void mergeMedia(Bundle input, ObservableEmitter<Integer> emitter) throws IOException {
        // The output path is chosen before the command runs and is stored in the Bundle whatever
        // the return code.
        String output = MediaFiles.createVideoPath();
        int retCode = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildClipArgs(videoPath, audioPath, output));
        input.putString("rsVideo", output);
        input.putInt("exeRs", retCode);
        // Emits 100, the value onMergeProgress treats as finished, then completes.
        emitter.onNext(100);
        emitter.onComplete();
    }

    private void showProgress(Disposable d) {
        DialogUtils.showDefaultProgress(this);
    }

    public static void dismissProgress() {
        DialogUtils.dismissProgress();
    }

    private void onMergeProgress(Bundle input, Integer rsCode) {
        if (rsCode == 100) {
            // Success needs a recorded output path and exeRs equal to 0; the default of -1 makes a
            // missing code count as failure.
            if (input != null && input.getString("rsVideo") != null && input.getInt("exeRs", -1) == 0) {
                openResult(input);
            } else {
                ToastUtils.show(getApplicationContext(), "处理失败");
            }
        } else {
            // Other values are shown as a percentage on the shared progress dialog.
            DialogUtils.getProgressDialog().setMessage("当前进度:" + rsCode + "%");
        }
    }

    public static void onMergeError(Throwable throwable) {
        ToastUtils.showLong("出错了:" + throwable.getMessage());
    }
}
