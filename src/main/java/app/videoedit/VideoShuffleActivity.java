/*
 * Lets the user pick at least two videos and exports several copies of them, each joined in a
 * different random order with FFmpegKit. A number field sets how many orderings to export, and its
 * watcher keeps the value at least 1 and, once videos are picked, at most n! for n selected
 * videos. Either join button runs mixVideos through an Observable with a progress dialog.
 * mixVideos shuffles the shared videoPaths list in place, skips orderings already seen and exports
 * one file per new ordering until the count is reached. The join button uses a list-file concat
 * and needs matching resolution and codecs. The other button uses buildConcatDurationArgs and
 * needs only matching resolution.
 */
package app.videoedit;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import app.ffmpeg.ReturnCodeParser;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.PlaylistWriter;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;
import app.common.DensityUtil;
import app.util.SignatureUtils;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.arthenica.ffmpegkit.ReturnCode;

public class VideoShuffleActivity extends BaseActivity {

    public OptionItem info;
    public Handler handler;
    /**
     * Selected video paths, also passed to the thumbnail adapter; mixVideos reorders this list in
     * place, so after a run it holds the last exported order.
     */
    public ArrayList videoPaths = new ArrayList();


    /**
     * Overwritten for each exported ordering, so after a run it names only the last file.
     */
    public String outputPath;
    public RecyclerView videoList;

    public View forceJoinButton;
    public View joinButton;
    public TextView countText;
    public EditText countInput;

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_shuffle;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        videoList = findViewById(R.id.img_list);

        handler = new Handler();

        joinButton = findViewById(R.id.join);
        joinButton.setOnClickListener(this::conactVideo);

        forceJoinButton = findViewById(R.id.force_join);
        forceJoinButton.setOnClickListener(view -> {
            onJoinButtonClicked(view);
        });

        countText = findViewById(R.id.video_count);

        countInput = findViewById(R.id.video_count_input);

        // info must be present in the launch intent because setTitle reads it right away.
        info = (OptionItem) getIntent().getSerializableExtra("info");
        setTitle(info.titleId);

        // Opens the picker on its own shortly after the view is built.
        selectVideo();
        findViewById(R.id.select).setOnClickListener(view -> onPickButtonClicked(view));

        countInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text that is not a decimal int is left as typed; conactVideo refuses it.
                if (!TextUtils.isEmpty(s)) {
                    int value;
                    try {
                        value = Integer.valueOf(s.toString());
                    } catch (NumberFormatException ex) {
                        return;
                    }
                    // Values below 1 are replaced by 1. Setting the text re-enters this watcher,
                    // and "1" then passes both checks, so the recursion stops after one round.
                    if (value < 1) {
                        countInput.setText("1");
                    } else {
                        // Number of distinct orderings (n!), capped at Integer.MAX_VALUE
                        int videoCount = videoPaths.size();
                        // For 4 videos, max starts at 4 and becomes 4, 8 and 24 for i = 1, 2 and
                        // 3. From 13 videos on, n! exceeds the int range and max stays at
                        // Integer.MAX_VALUE; the long product cannot overflow because max is
                        // capped before each multiply.
                        long max = videoCount;
                        for (int i = 1; i < videoCount; i++) {
                            max = Math.min(max * i, Integer.MAX_VALUE);
                        }
                        // max is 0 only when no video is selected, and then no upper bound
                        // applies; with 3 videos, typing 7 is replaced by 6 and a toast is shown.
                        if (max > 0 && value > max) {
                            countInput.setText("" + max);
                            ToastUtils.showLong("不能超过最大值");

                        }
                    }
                }
            }
        });
    }

    private void onPickButtonClicked(View view) {
        selectVideo();
    }

    private void onJoinButtonClicked(View view) {
        conactVideo(view);
    }

    private void warnResolutionMismatchAgain() {
        showResolutionMismatchDialog();
    }


    private void openVideoPicker() {
        MediaSelectActivity.selectMultiVideo(this, 101, 99);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != 101 && requestCode != 102) || resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        List<String> images = MediaSelectActivity.obtainList(data);

        videoPaths.clear();
        videoPaths.addAll(images);

        countText.setText(videoPaths.size() + "个视频");
        // Setting the same text again fires the watcher, so a count entered earlier is clamped to
        // n! of the new selection.
        countInput.setText(countInput.getText().toString());
        setupVideoList();
    }

    public final void setupVideoList() {
        if (videoPaths == null || videoPaths.size() == 0) {
            ToastUtils.showShort("请选择视频");
            return;
        }
        videoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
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
        new Handler().postDelayed(this::openVideoPicker, 150);
    }

    public void conactVideo(View view) {

        int itemCount = videoPaths.size();
        // Fewer than two videos are refused, since one video has only a single ordering.
        if (itemCount < 2) {
            ToastUtils.show(App.context, "至少选择2个视频文件");
            return;
        }
        // Mode 1 for the join button, mode 2 for the force-join button.
        int mode = (view.getId() == R.id.join) ? 1 : 2;
        String countStr = countInput.getText().toString();
        // count must not exceed the number of distinct orderings, or the loop in mixVideos never
        // ends. The watcher enforces that bound when the text is edited or the videos are reselected.
        int count;
        try {
            // An empty field also fails to parse and ends in the toast below.
            count = Integer.valueOf(countStr);
        } catch (NumberFormatException ex) {
            ToastUtils.showShort("请输入数量");
            return;
        }
        // count is captured here, so later edits to the field do not change a running export.
        Observable.create((e) -> mixVideos(mode, count, e))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(this::showProgressDialog)
                .doFinally(VideoShuffleActivity::dismissProgressDialog)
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

    private void mixVideos(int mode, int count, ObservableEmitter e) {
        // conactVideo guarantees at least two entries, so index 0 exists. It is read before this
        // run shuffles, but a previous run may already have reordered the list.
        String sourcePath = (String) videoPaths.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("srcVideo", sourcePath);

        long start = System.currentTimeMillis();

        boolean sizeSame = CommandBuilder.hasUniformSizes(videoPaths);
        boolean codeSame = CommandBuilder.hasUniformCodecs(videoPaths);
        Log.i("DF", "conactVideo: sizeSame:" + sizeSame + ",codeSame:" + codeSame);
        long totalDuration = 0;
        for (Object videoPath : videoPaths) {
            totalDuration += CommandBuilder.getFileDurationMillis((String) videoPath);
        }
        ExportProgressHelper.runWithProgress(e, bundle, totalDuration);
        // Reassigned for each export, so the bundle reports only the last command's result.
        int exeResult = 2;
        if (mode == 1) {
            // Resolution is checked first; on a mismatch the run completes without emitting a
            // bundle and nothing is exported.
            if (!sizeSame || !codeSame) {
                if (!sizeSame) {
                    handler.post(this::warnResolutionMismatch);
                } else if (!codeSame) {
                    handler.post(this::warnCodecMismatch);
                }
                e.onComplete();
                return;
            }
            // Export one video per distinct random ordering until count is reached
            List<String> shuffleList = new LinkedList<>();
            for (; ; ) {
                // Shuffles videoPaths itself; its toString is the key that tells orderings apart.
                Collections.shuffle(videoPaths);
                String listStr = videoPaths.toString();
                // A repeated ordering is skipped without exporting and the loop draws again. With
                // 3 videos and count 2, draws giving [A, B, C], [A, B, C], [C, A, B] export two
                // files and then stop.
                if (!shuffleList.contains(listStr)) {
                    shuffleList.add(listStr);

                    outputPath = MediaFiles.createVideoPath();
                    String listFile = PlaylistWriter.writeListFile(App.context, videoPaths);
                    String[] command = CommandBuilder.buildNullArgs(listFile, outputPath);
                    exeResult = ReturnCodeParser.parseReturnCodeArray(command);
                    if (exeResult == ReturnCode.SUCCESS) {
                        // Only successful exports are registered with the media scanner.
                        MediaScannerConnection.scanFile(App.context, new String[]{outputPath}, null, null);
                    }
                }
                // The exit test runs after every draw, new or repeated, and compares the number of
                // distinct orderings with count for equality.
                if (shuffleList.size() == count) {
                    break;
                }
            }
        } else {
            // This mode checks only resolution, not codecs.
            if (!sizeSame) {
                handler.post(this::warnResolutionMismatchAgain);
                e.onComplete();
                return;
            }

            List<String> shuffleList = new LinkedList<>();
            for (; ; ) {
                Collections.shuffle(videoPaths);
                String listStr = videoPaths.toString();
                if (!shuffleList.contains(listStr)) {
                    shuffleList.add(listStr);

                    outputPath = MediaFiles.createVideoPath();
                    // buildConcatDurationArgs takes the paths in the freshly shuffled order.
                    exeResult = ReturnCodeParser.parseReturnCodeArray(
                            CommandBuilder.buildConcatDurationArgs(videoPaths, outputPath));
                    if (exeResult == ReturnCode.SUCCESS) {
                        MediaScannerConnection.scanFile(App.context, new String[]{outputPath}, null, null);
                    }
                }
                if (shuffleList.size() == count) {
                    break;
                }
            }
        }

        // Only the last ordering's output path and return code reach handleResultBundle.
        bundle.putString("rsVideo", outputPath);
        bundle.putInt("exeRs", exeResult);
        long time = System.currentTimeMillis() - start;
        SignatureUtils.logError("DF", "conactVideo: spendtime:" + time);
        // The single bundle is emitted only after all exports have finished.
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
