/*
 * Lets the user pick several videos and joins them into one file with FFmpegKit. The picker opens
 * on its own shortly after start, and each result replaces videoPaths, fills the horizontal
 * thumbnail list and enables the join button. Either join button runs mergeVideos through an
 * Observable that shows a progress dialog while subscribed and hands the emitted result Bundle to
 * ExportProgressHelper. The join button concatenates from a list file and first requires matching
 * resolution and codecs. The other button builds a concat filter sized to the first video instead.
 * Mismatch and missing-audio warnings go through handler or runOnUiThread rather than being shown
 * directly.
 */
package app.videoedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.GridImgAdapter;
import com.cyrovia.md5.util.SpacesItemDecoration;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import app.App;
import app.data.AssetCopyHelper;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.PlaylistWriter;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;
import app.common.DensityUtil;
import app.util.SignatureUtils;
import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import com.arthenica.ffmpegkit.FFmpegKit;

public class VideoConcatActivity extends BaseActivity {

    public OptionItem info;
    public Handler handler;
    /**
     * Paths of the selected videos, replaced as a whole on each picker result; the first entry is
     * the source recorded in the result bundle and, in filter mode, supplies the output frame
     * size.
     */
    public ArrayList videoPaths = new ArrayList();


    /**
     * Set by each mergeVideos run before the mode checks, so it holds a fresh path even when a run
     * stops on a mismatch.
     */
    public String outputPath;
    public RecyclerView videoList;

    public View forceJoinButton;
    public View joinButton;
    public TextView countText;

    @Override
    public void getIntent(Intent intent) {
        info = (OptionItem) getIntent().getSerializableExtra("info");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_concat;
    }

    @Override
    public void initData() {
        // Opens the picker 150 ms after start by simulating a click on the select button, so the
        // same listener path as a manual tap is used.
        new Handler().postDelayed(this::clickSelectButton, 150);
    }

    @Override
    public void initListener() {
        findViewById(R.id.select).setOnClickListener(view -> selectVideo());
    }

    @Override
    public void initView() {
        videoList = findViewById(R.id.img_list);

        handler = new Handler();

        joinButton = findViewById(R.id.join);
        joinButton.setOnClickListener(this::conactVideo);

        forceJoinButton = findViewById(R.id.force_join);
        forceJoinButton.setOnClickListener(view -> {
            onForceJoinClicked(view);
        });

        countText = findViewById(R.id.video_count);


        setTitle(info.titleId);
    }

    private void onForceJoinClicked(View view) {
        conactVideo(view);
    }

    private void clickSelectButton() {
        findViewById(R.id.select).performClick();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or any result for another request code, closes the screen; only
        // codes 101 and 102 with RESULT_OK go on.
        if ((requestCode != 101 && requestCode != 102) || resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        List<String> images = MediaSelectActivity.obtainList(data);

        // The new selection replaces the old one instead of being appended.
        videoPaths.clear();
        videoPaths.addAll(images);

        countText.setText(videoPaths.size() + "个视频");
        setupVideoList();
    }

    public final void setupVideoList() {
        if (videoPaths == null || videoPaths.size() == 0) {
            ToastUtils.showShort("请选择视频");
            return;
        }
        videoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // setupVideoList runs after every reselection; adding the spacing only once keeps the gaps
        // from growing by 3 dp per pick.
        if (videoList.getItemDecorationCount() == 0) {
            videoList.addItemDecoration(new SpacesItemDecoration(DensityUtil.dpToPx(this, 3.0F)));
        }
        GridImgAdapter picAdapter = new GridImgAdapter(R.layout.adapter_grid_img, videoPaths);
        videoList.setAdapter(picAdapter);
        findViewById(R.id.join).setEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.copy_to_assets) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("说明")
                    .setMessage("拼接时要求两个视频的分辨率一致，编码最好也一致")
                    .setPositiveButton("知道了", null);
            new AssetCopyHelper().addRetryButton(builder, this);
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void selectVideo() {
        MediaSelectActivity.selectMultiVideo(this, 101, 99);
    }

    public void conactVideo(View view) {
        if (videoPaths.size() == 0) {
            ToastUtils.show(App.context, "请选择视频文件");
            return;
        }
        // Mode 1 for the join button, mode 2 for any other view, which here is the force-join
        // button.
        int mode = (view.getId() == R.id.join) ? 1 : 2;
        // The emitter is passed into mergeVideos, which emits at most one Bundle; the subscription
        // ends when the activity is destroyed, and doFinally closes the progress dialog on
        // completion, error or disposal.
        Observable.create((e) -> mergeVideos(mode, e))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(this::showProgressDialog)
                .doFinally(VideoConcatActivity::dismissProgressDialog)
                .subscribe(new BaseObserver(null) {

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Bundle) o);
                    }

                    public void handleResult(Bundle o) {
                        ExportProgressHelper.handleResultBundle(o);
                    }
                });

    }

    private void mergeVideos(int mode, ObservableEmitter e) {
        // conactVideo returns early on an empty list, so index 0 exists here.
        String sourcePath = (String) videoPaths.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("srcVideo", sourcePath);

        long start = System.currentTimeMillis();
        boolean sizeSame = CommandBuilder.hasUniformSizes(videoPaths);
        boolean codeSame = CommandBuilder.hasUniformCodecs(videoPaths);
        long totalDuration = 0;
        for (Object videoPath : videoPaths) {
            totalDuration += CommandBuilder.getFileDurationMillis((String) videoPath);
        }

        // Receives the summed duration of all inputs from getFileDurationMillis; for example,
        // clips of 4000 and 6000 ms give 10000.
        ExportProgressHelper.runWithProgress(e, bundle, totalDuration);
        outputPath = MediaFiles.createVideoPath();
        int exeResult;
        if (mode == 1) {
            // Resolution is checked first, so when both differ only the resolution dialog appears.
            // The run then completes without emitting a bundle, so no FFmpeg command runs and no
            // result is handled.
            if (!sizeSame || !codeSame) {
                if (!sizeSame) {
                    handler.post(this::warnResolutionMismatch);
                } else if (!codeSame) {
                    handler.post(this::warnCodecMismatch);
                }
                e.onComplete();
                return;
            }
            // The list file names every input in its current order for the list-based concat
            // command.
            String listFile = PlaylistWriter.writeListFile(App.context, videoPaths);
            String[] command = CommandBuilder.buildNullArgs(listFile, outputPath);
            exeResult = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(command));
        } else {
            // Index of the first video that fails the check, -1 when all pass
            int audioPosition = -1;
            // Stops at the first path for which isVideoPath is false; with paths A, B, C and only
            // B failing, audioPosition becomes 1.
            for (int i = 0; i < videoPaths.size(); i++) {
                String videoPath = (String) videoPaths.get(i);
                if (!CommandBuilder.isVideoPath(videoPath)) {
                    audioPosition = i;
                    break;
                }
            }
            boolean hasNoAudio = audioPosition >= 0;
            if (hasNoAudio) {
                int position = audioPosition;
                // position is a copy because the lambda needs an effectively final value.
                runOnUiThread(() -> VideoConcatActivity.showNoAudioWarning(position));
            }
            // The first video's frame size is passed to the filter command for every input.
            int[] videoSize = CommandBuilder.getFileVideoSize(sourcePath);
            String[] command = CommandBuilder.buildConcatFilterArgs(videoPaths, outputPath, videoSize, hasNoAudio);
            exeResult = CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(command));
        }
        // The bundle carries the source, the output path and the FFmpegKit return code to
        // handleResultBundle.
        bundle.putString("rsVideo", outputPath);
        bundle.putInt("exeRs", exeResult);
        long time = System.currentTimeMillis() - start;
        SignatureUtils.logError("DF", "conactVideo: spendtime:" + time);
        e.onNext(bundle);
        e.onComplete();
    }

    private void warnCodecMismatch() {
        showCodecMismatchDialog();
    }

    private void warnResolutionMismatch() {
        showResolutionMismatchDialog();
    }

    private void showProgressDialog(Disposable disposable) {
        DialogUtils.showProgress(this, "正在处理...");
    }

    public static void dismissProgressDialog() {
        DialogUtils.dismissProgress();
    }

    public static void showNoAudioWarning(int pos) {
        // pos is zero-based, so index 1 is reported to the user as video 2.
        ToastUtils.showLong(String.format("检测到第%d个视频没有声音，组合后的视频将没有声音。", pos + 1));
    }


    public final void showResolutionMismatchDialog() {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("视频分辨率不一致")
                .setPositiveButton("朕已阅", null)
                .show();
    }

    public final void showCodecMismatchDialog() {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("视频编码不一致")
                .setPositiveButton("朕已阅", null)
                .show();
    }
}
