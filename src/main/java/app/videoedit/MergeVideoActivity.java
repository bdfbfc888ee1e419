/*
 * Lets the user pick several videos and renders a chosen number of outputs, each joining all of
 * them in a distinct random order, with optional crossfades and optionally with the first and last
 * video held in place. The picker opens on start, and its result replaces videoPaths, updates the
 * count labels and fills the horizontal list. The merge button needs at least two files and warns
 * when a path fails CommandBuilder.isVideoPath. conactVideo then checks the requested count
 * against computeMaxCount and runs mergeVideos on an io thread. The result bundle goes to
 * ExportProgressHelper.
 */
package app.videoedit;

import com.cyrovia.md5.R;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.adapter.GridImgAdapter;
import com.cyrovia.md5.fragment.SelectXfadeFrag;
import com.cyrovia.md5.util.SpacesItemDecoration;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.App;
import app.common.PrefsHelper;
import app.data.AssetCopyHelper;
import app.data.PermissionTipDialogs;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import app.ui.ContentActivity;
import app.util.DialogUtils;
import app.common.DensityUtil;
import app.util.SignatureUtils;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.arthenica.ffmpegkit.ReturnCode;

import mvp.Presenter;

import lifecycle.RxLifecycleUtils;

public class MergeVideoActivity extends BaseMvpActivity {
    /**
     * Read from the "info" extra; initView takes the title from its titleId, so the extra must be
     * present before the views are set up.
     */
    public OptionItem config;

    public TextView selectedCountText, maxCountText;
    public CheckBox keepEndsCheckBox, transitionCheckBox;
    public View mergeButton;
    public EditText countEdit;
    public RecyclerView recyclerView;
    /**
     * Raw list of String paths, replaced on each pick. mergeVideos shuffles it in place, so after
     * a merge it holds the order of the last rendered output.
     */
    public ArrayList videoPaths = new ArrayList();
    /**
     * Overwritten for every rendered output, so only the last path reaches the result bundle.
     */
    public String outputPath;
    public View configButton;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void getIntent(Intent intent) {
        // Reads from the activity's own intent, not from the passed argument.
        config = (OptionItem) getIntent().getSerializableExtra("info");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vtt2video;
    }

    @Override
    public void initData() {
        selectVideo();
    }

    @Override
    public void initListener() {
        keepEndsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onKeepEndsChanged(buttonView, isChecked));
        mergeButton.setOnClickListener(view -> {
            // The permission request is started but not waited for; the checks below run in the
            // same click whatever the answer.
            if (!new PermissionTipDialogs().hasStoragePermission(this)) {
                new com.tbruyelle.rxpermissions2.RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe();
            }

            if (videoPaths.size() < 2) {
                ToastUtils.show(App.context, "至少选择2个视频文件");
                return;
            }

            // Finds the first path that isVideoPath rejects, as a 0-based index shown 1-based in
            // the dialog: a rejected third file gives index 2 and the message says 3.
            int index = -1;
            for (int i = 0; i < videoPaths.size(); i++) {
                if (!CommandBuilder.isVideoPath((String) videoPaths.get(i))) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                new AlertDialog.Builder(MergeVideoActivity.this).setTitle(android.R.string.dialog_alert_title)
                        .setMessage(String.format("检测到第%d个视频没有声音，组合后的视频将没有声音。", index + 1)).setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirmMerge(view, dialog, which))
                        .setNegativeButton(android.R.string.cancel, null).show();
            } else {
                // Passes false here, while confirming the dialog passes true through
                // onConfirmMerge; mergeVideos hands this flag to the command builders as their
                // last argument.
                conactVideo(view, false);
            }
        });
        configButton.setOnClickListener(v -> openConfig(v));
        transitionCheckBox.setOnCheckedChangeListener((v, b) -> onTransitionChecked(v, b));
        findViewById(R.id.tv_select).setOnClickListener(v -> onSelectClick(v));
        countEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Values below 1 are reset to "1". Values above the maximum only raise a toast;
                // conactVideo rejects them later.
                if (TextUtils.isEmpty(s)) return;
                int value = Integer.parseInt(s.toString());
                if (value < 1) {
                    getCountEdit(MergeVideoActivity.this).setText("1");
                } else {
                    int max = getMaxCount(MergeVideoActivity.this);
                    if (value > max) {
                        ToastUtils.showLong("不能超过最大值:" + max);
                    }
                }
            }
        });

    }

    /**
     * Static accessors that the anonymous watcher uses to reach the activity's state.
     */
    public static EditText getCountEdit(MergeVideoActivity activity) {
        return activity.countEdit;
    }


    public static int getMaxCount(MergeVideoActivity activity) {
        return activity.computeMaxCount();
    }

    private void onSelectClick(View v) {
        selectVideo();
    }

    private void onTransitionChecked(CompoundButton v, boolean b) {
        // Only checking the box opens the "xfade" settings screen. mergeVideos later reads the
        // chosen duration from PrefsHelper under SelectXfadeFrag.KEY_DURATION.
        if (b) {
            Intent intent = new Intent(this, ContentActivity.class);
            intent.putExtra("title", "转场设置");
            intent.putExtra("frag", "xfade");
            startActivity(intent);
        }
    }

    private void openConfig(View v) {
        Intent intent = new Intent(this, VideoShuffleActivity.class);
        intent.putExtra("info", new OptionItem(R.string.edit_video_shuffle_v2, R.string.edit_video_shuffle_v2, true, false));
        startActivity(intent);
    }

    private void onConfirmMerge(View view, DialogInterface dialog, int which) {
        conactVideo(view, true);
    }

    private void onKeepEndsChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling the end-pinning box changes how many orders exist, so the label is redrawn and
        // a larger typed count is lowered to the new maximum.
        int maxCount = computeMaxCount();
        maxCountText.setText(String.format(Locale.getDefault(), "(最多%d个)", maxCount));
        // Empty text is skipped, because Integer.parseInt throws NumberFormatException
        // on empty text.
        if (!TextUtils.isEmpty(countEdit.getText()) && Integer.parseInt(countEdit.getText().toString()) > maxCount) {
            countEdit.setText(String.valueOf(maxCount));
        }
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView_videos);
        mergeButton = findViewById(R.id.button_run);
        keepEndsCheckBox = findViewById(R.id.cb_keepOrder);
        transitionCheckBox = findViewById(R.id.check_transition);
        configButton = findViewById(R.id.bt_config);
        selectedCountText = findViewById(R.id.selectedCount);
        maxCountText = findViewById(R.id.maxCount);
        countEdit = findViewById(R.id.et_count);
        setTitle(config.titleId);
    }

    public final void selectVideo() {
        // The picker is opened 150 ms later through a Handler, not directly.
        new Handler().postDelayed(() -> openVideoPicker(), 150);
    }

    private void openVideoPicker() {
        // Uses request code 101, which onActivityResult accepts.
        MediaSelectActivity.selectMultiVideo(this, 101, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled re-selection from the select button, finishes
        // the activity.
        if ((requestCode == 101 || requestCode == 102) && resultCode == RESULT_OK) {
            List<String> videos = MediaSelectActivity.obtainList(data);
            videoPaths.clear();
            videoPaths.addAll(videos);
            selectedCountText.setText(videoPaths.size() + "个视频");
            maxCountText.setText(String.format(Locale.getDefault(), "(最多%d个)", computeMaxCount()));
            showVideoList();
        } else {
            finish();
        }
    }


    // Number of possible orderings (factorial of the shuffled videos), capped at 999
    public final int computeMaxCount() {
        // More than 10 files returns 999 at once, so the product never gets near int overflow (10!
        // = 3,628,800). With 5 files and the box unchecked, max = 5 and result = 5·1·2·3·4 = 120.
        // Checked, max = 3 and result = 3·1·2 = 6. With 2 files checked, max = 0, the loop is
        // skipped, and the 0 becomes 1: a single order of an empty middle.
        if (videoPaths.size() > 10) return 999;
        int max = keepEndsCheckBox.isChecked() ? videoPaths.size() - 2 : videoPaths.size();
        int result = max;
        for (int i = 1; i < max; i++) {
            result *= i;
        }
        if (keepEndsCheckBox.isChecked() && result <= 0) result = 1;
        if (result <= 0) result = 1;
        return Math.min(result, 999);
    }

    public final void showVideoList() {
        if (videoPaths == null || videoPaths.size() == 0) {
            ToastUtils.showShort("请选择视频");
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // showVideoList runs after every pick, so the spacing decoration is added only the first
        // time; otherwise the gaps would stack.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dpToPx(this, 3f)));
        }
        // A new adapter over the same videoPaths list replaces the old one on each call.
        GridImgAdapter gridImgAdapter = new GridImgAdapter(R.layout.item_video_layout, videoPaths);
        recyclerView.setAdapter(gridImgAdapter);
        findViewById(R.id.button_run).setEnabled(true);
    }


    public void conactVideo(View view, boolean keepEnds) {
        if (TextUtils.isEmpty(countEdit.getText())) {
            ToastUtils.showLong("请输入生成视频个数");
            return;
        }
        // Set before the count checks. An early return below leaves it set until onDestroy clears
        // it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int mergeCount = Integer.parseInt(countEdit.getText().toString());
        if (mergeCount > computeMaxCount()) {
            ToastUtils.showLong("生成视频个数太多了");
            return;
        }

        // mergeVideos runs on Schedulers.io and results arrive on the main thread. The stream is
        // disposed at DESTROY, and the progress dialog shown on subscribe is dismissed in
        // doFinally on both success and error.
        Observable.<Bundle>create(emitter -> mergeVideos(mergeCount, keepEnds, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(d -> showProgress((Disposable) d))
                .doFinally(DialogUtils::dismissProgress)
                .subscribe(new BaseObserver<Bundle>(MergeVideoActivity.this, false) {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        handleResult(bundle);
                    }

                    public void handleResult(Bundle bundle) {

                        ExportProgressHelper.handleResultBundle(bundle);
                    }
                });

    }

    private void showProgress(Disposable d) {
        DialogUtils.showProgress(this, "正在处理...");
    }

    private void mergeVideos(int mergeCount, boolean keepOrder, ObservableEmitter emitter) {
        if (transitionCheckBox.isChecked()) {
            // Each clip must last at least the crossfade duration (default 0.3 s). A 250 ms clip
            // gives 0.25 < 0.3, so an error is emitted before anything is rendered.
            float transititionDuration = (float) PrefsHelper.get(SelectXfadeFrag.KEY_DURATION, 0.3f);
            for (String srcFile : (ArrayList<String>) videoPaths) {
                if (CommandBuilder.getFileDurationMillis(srcFile) / 1000f < transititionDuration) {
                    emitter.onError(new Exception("请调小转场时间或移除时长<" + transititionDuration + "秒的视频"));
                    return;
                }
            }
        }

        String srcFile = (String) videoPaths.get(0);
        Bundle rs = new Bundle();
        rs.putString("srcVideo", srcFile);
        rs.putInt(ExportProgressHelper.totalCountKey, mergeCount);

        long startTime = System.currentTimeMillis();

        // The size of the first video is passed to every command.
        int[] wAndH = CommandBuilder.getFileVideoSize(srcFile);
        long videoDuration = 0;
        // Sum of all input durations, given to runWithProgress together with the bundle and
        // emitter.
        for (String path : (ArrayList<String>) videoPaths) {
            videoDuration += CommandBuilder.getFileDurationMillis(path);
        }
        ExportProgressHelper.runWithProgress(emitter, rs, videoDuration);

        // Shuffle until the requested number of distinct orders has been rendered;
        // the first and last video stay in place when the ends are kept
        List list = new LinkedList();
        // The checkbox state and the two end paths are captured before any shuffling moves them.
        boolean needRemoveEnds = keepEndsCheckBox.isChecked();
        String firstVideo = (String) videoPaths.get(0);
        String lastVideo = (String) videoPaths.get(videoPaths.size() - 1);
        int exeRs = 2;
        do {
            // Number of distinct orders finished so far, so 0 while the first one renders.
            rs.putInt(ExportProgressHelper.currentIndexKey, list.size());
            if (needRemoveEnds) {
                videoPaths.remove(0);
                videoPaths.remove(videoPaths.size() - 1);
            }
            Collections.shuffle(videoPaths);
            // The key is taken before the ends go back, so it covers only the shuffled middle. For
            // [A,B,C,D] with ends kept, [B,C] may shuffle to "[C, B]", and the rendered list is
            // [A,C,B,D].
            String videoPathsStr = videoPaths.toString();
            if (needRemoveEnds) {
                videoPaths.add(0, firstVideo);
                videoPaths.add(lastVideo);
            }
            // A repeated order is skipped without rendering. Because computeMaxCount caps
            // mergeCount at the number of possible orders, enough distinct keys exist to reach it.
            if (list.contains(videoPathsStr)) {
                continue;
            }
            list.add(videoPathsStr);
            // Each output gets a new cache path.
            outputPath = MediaFiles.newCacheFilePath();
            String[] commands;
            if (transitionCheckBox.isChecked()) {
                commands = CommandBuilder.buildCrossfadeArgs(videoPaths, outputPath, wAndH, keepOrder);
            } else {
                commands = CommandBuilder.buildConcatFilterArgs(videoPaths, outputPath, wAndH, keepOrder);
            }
            // Its int result is compared with ReturnCode.SUCCESS and reported as exeRs.
            exeRs = ReturnCodeParser.parseReturnCodeArray(commands);
            File rsFile = new File(outputPath);

            // Only outputs whose code equals ReturnCode.SUCCESS are saved. The result bundle carries the path
            // and code of the last output only.
            if (exeRs == ReturnCode.SUCCESS) {
                MediaFiles.saveVideoFile(rsFile, true);
            }
        } while (list.size() != mergeCount);


        rs.putString("rsVideo", outputPath);
        rs.putInt("exeRs", exeRs);

        // Logs the elapsed milliseconds for the whole batch.
        SignatureUtils.logError("DF", "conactVideo: spendtime:" + (System.currentTimeMillis() - startTime));
        // One bundle is emitted after all outputs are done.
        emitter.onNext(rs);
        emitter.onComplete();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that conactVideo set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_help) {
            // The help dialog gets an extra button from AssetCopyHelper before it is shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("说明")
                    .setMessage("拼接时要求两个视频的分辨率一致，编码最好也一致")
                    .setPositiveButton("知道了", null);
            new AssetCopyHelper().addRetryButton(builder, this);
            builder.show();
        }
        // Returns the superclass result even when the help item was handled here.
        return super.onOptionsItemSelected(item);
    }
}
