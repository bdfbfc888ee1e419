/*
 * Runs batch video processing with FFmpeg. The user picks one video (request 102) or several
 * (request 103), then sets a trim time, an edge amount, a bitrate factor, and rotate, brightness
 * and sharpen options. onSubmitClick checks feature access and the inputs, copies the values into
 * fields, and then processes each selected video in list order inside one Observable. For each
 * video, processVideo emits progress bundles and a final bundle with the output path and return
 * code to OneKeyDoneObserver. The brightness and sharpen checkboxes are read from the views while
 * each video is processed, not copied when the user submits.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import shared.app.core.feature.editor.OneKeyDoneObserver;
import shared.app.core.feature.editor.tool.MediaPathHelper;
import shared.app.core.feature.editor.tool.MediaUtils;
import app.common.ToastUtils;
import app.util.ConfigStore;
import app.util.FileHelper;
import app.util.DialogUtils;
import com.arthenica.mobileffmpeg.FFmpeg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import app.App;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.app.home.ui.home.HomeFragment;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.record.EnterRecordActivity;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OneKeyDoneActivity extends BaseActivity {
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Cut from the start of each video. Submit sets it and endTime to the same value from timeEt.
     */
    public float startTime = 0.5f;
    public float endTime = 0.5f;
    /**
     * Multiplies the source bitrate. For example, 4,000,000 × 0.5 gives a target of 2,000,000.
     */
    public float bitRate;
    /**
     * Subtracted from the source width; padY is subtracted from the height. Both take the same
     * value from heightEt, so entering 16 turns 1920×1080 into 1904×1064.
     */
    public int padX = 16;
    public int padY = 16;
    public EditText timeEt;
    public EditText heightEt;
    public EditText bitRateEt;
    public CheckBox rotateCb;
    public CheckBox ruihuaCb;
    /**
     * Copy of the rotate checkbox taken at submit time and passed to the command builders.
     */
    public boolean isChecked = false;
    public EditText brightEt;
    public CheckBox brightCb;
    public TextView brightHintTv;
    public TextView hintTv;
    public TextView filePathTv;
    /**
     * A single pick appends to this list. A multi-pick replaces the whole list with the picker's
     * result.
     */
    public List<String> selectedVideos = new ArrayList<>();
    /**
     * Reset on every submit and set only by the super-handle button when the feature check passes.
     * It chooses which command builder processVideo uses.
     */
    public boolean useSuperHandle = false;
    public List<String> pendingItems = new ArrayList<>();

    /**
     * Static accessors give other classes the live lists, not copies made here.
     */
    public static List getSelectedVideos(OneKeyDoneActivity activity) {
        return activity.selectedVideos;
    }

    public static List getPendingItems(OneKeyDoneActivity activity) {
        return activity.pendingItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_done);
        initView();
        initListener();
        updateHint();
        // The source chooser opens as soon as the screen is built, so both startup paths end in
        // onActivityResult.
        showSourceChooser();
    }

    public final void updateHint() {
        // The hint is only updated when the config value is not empty; otherwise the layout text
        // stays.
        String hint = ConfigStore.getConfigString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(hint)) {
            hintTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + hint);
        }
    }

    public final void showIntroDialog() {
        new AlertDialog.Builder(this)
                .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null)
                .show();
    }

    public final void showSourceChooser() {
        new AlertDialog.Builder(this)
                .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .setItems(new String[]{}, (dialogInterface, i) -> {
                    // Index 0 starts a single-video pick with request 102. Any other index starts
                    // a multi-video pick with request 103.
                    if (i == 0) {
                        MediaSelectActivity.selectVideo(this, 102);
                    } else {
                        MediaSelectActivity.selectMultiVideo(this, 103, 999);
                        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                })
                .show();
    }

    public final void initListener() {
        // Both buttons share one handler, which branches on the view id.
        findViewById(R.id.submitBtn).setOnClickListener(this::onSubmitClick);
        findViewById(R.id.superHandleBtn).setOnClickListener(this::onSubmitClick);
        // The brightness field and its hint are usable only while the brightness box is checked.
        brightCb.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            brightEt.setEnabled(isChecked1);
            brightHintTv.setEnabled(isChecked1);
        });
        findViewById(R.id.saoguangTv).setOnClickListener(v -> startActivity(new Intent(this, EnterRecordActivity.class)));
    }

    /**
     * Clears pendingItems and resets useSuperHandle first, so each submit starts fresh. The super
     * button needs the feature check to pass or it shows a toast. The normal button sends the user
     * to login when the check fails.
     */
    public final void onSubmitClick(View v) {
        pendingItems.clear();
        useSuperHandle = false;
        if (v.getId() == R.id.superHandleBtn) {
            if (new FeatureChecker().isAvailable()) {
                useSuperHandle = true;
            } else {
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
        } else if (!new FeatureChecker().isAvailable()) {
            HomeFragment.goLogin(this);
            return;
        }
        MobclickAgent.onEvent(App.context, Decryptor.decrypt(new byte[]{}, new byte[]{}));

        String startTimeStr = timeEt.getText().toString();
        String widthStr = heightEt.getText().toString();
        String bitRateStr = bitRateEt.getText().toString();

        // All three numeric fields are required before any value is parsed.
        if (TextUtils.isEmpty(startTimeStr) || TextUtils.isEmpty(widthStr) || TextUtils.isEmpty(bitRateStr)) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        if (brightCb.isChecked()) {
            String brightStr = brightEt.getText().toString();
            // Brightness must lie in [-1, 1], so 1.5 is rejected. The value is checked here but
            // read again from the view during processing.
            if (TextUtils.isEmpty(brightStr) || Float.valueOf(brightStr) < -1 || Float.valueOf(brightStr) > 1) {
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
        }
        startTime = Float.valueOf(startTimeStr);
        endTime = startTime;
        bitRate = Float.valueOf(bitRateStr);
        padX = Integer.valueOf(widthStr);
        padY = padX;
        isChecked = rotateCb.isChecked();

        // Videos are processed one after another on the subscribing thread. processVideo catches
        // its own exceptions, so a failure on one video does not stop the loop.
        Observable.create((ObservableOnSubscribe<Bundle>) emitter -> {
            BottomNavigationView navView = HomeActivity.navView;
            if (navView != null) {
                Menu menu = navView.getMenu();
                int size = menu.size();
                MenuItem lastItem = menu.getItem(size - 1);
                // 底部导航最后一项不是 navigation_notifications 时直接结束
                if (lastItem.getItemId() != R.id.navigation_notifications) {
                    emitter.onComplete();
                    return;
                }
            }
            // Processing follows list order, which is the picker's order or the order of single
            // picks.
            for (String path : selectedVideos) {
                processVideo(emitter, path);
            }
            emitter.onComplete();
        })
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> DialogUtils.showProgress(this, Decryptor.decrypt(new byte[]{}, new byte[]{})))
                .doFinally(DialogUtils::dismissProgress)
                .subscribe(new OneKeyDoneObserver(this, null));
    }

    public void openResult(Bundle data) {
        Intent intent = new Intent(this, EditorResultActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Reads the size, bitrate and duration of the source, then derives the kept length and target
     * bitrate. For example, a duration of 60 with start and end of 2 gives 56.
     */
    public final void processVideo(ObservableEmitter<Bundle> emitter, String videoPath) {
        try {
            Bundle bundle = new Bundle();
            int[] videoSize = MediaUtils.getVideoSize(videoPath);
            int videoWidth = videoSize[0];
            int videoHeight = videoSize[1];
            long videoBitRate = MediaUtils.getBitRate(videoPath);
            long videoDuration = MediaUtils.getDuration(videoPath);
            float duration = videoDuration - endTime - startTime;
            int crfBitRate = (int) (videoBitRate * bitRate);

            // Statistics are reset before each video so times from the previous run do not reach
            // this video's progress.
            Config.resetStatistics();
            // Progress is time × 100 / duration, shown only while time is below the duration. For
            // example, 3000 of 12000 gives 25. The same bundle is reused, so the final result
            // bundle still holds the progress keys.
            Config.enableStatisticsCallback(statistics -> {
                int time = statistics.getTime();
                if (time < videoDuration) {
                    String rs = new DecimalFormat(Decryptor.decrypt(new byte[]{}, new byte[]{})).format(time * 100f / videoDuration);
                    bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), videoPath);
                    bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), rs);
                    emitter.onNext(bundle);
                }
            });

            String outputPath = MediaPathHelper.createVideoOutputPath();
            int returnCode;
            // The super command takes only the size, bitrate, trim and rotate values. The normal
            // command also gets the brightness text, or a fixed value when unchecked, and the
            // sharpen flag.
            if (useSuperHandle) {
                String cmd = MediaUtils.buildSuperCmd(videoPath, videoWidth - padX, videoHeight - padY, crfBitRate, startTime, duration, isChecked, outputPath);
                returnCode = FFmpeg.execute(cmd);
            } else {
                String bright = brightCb.isChecked() ? brightEt.getText().toString() : Decryptor.decrypt(new byte[]{}, new byte[]{});
                boolean ruihua = ruihuaCb.isChecked();
                String cmd = MediaUtils.buildOneKeyCmd(videoPath, videoWidth - padX, videoHeight - padY, crfBitRate, startTime, duration, isChecked, bright, outputPath, ruihua);
                returnCode = FFmpeg.execute(cmd);
            }
            bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), videoPath);
            bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), outputPath);
            bundle.putInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), returnCode);
            emitter.onNext(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initView() {
        setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        filePathTv = findViewById(R.id.filePathTv);
        hintTv = findViewById(R.id.hintTv);
        timeEt = findViewById(R.id.timeEt);
        heightEt = findViewById(R.id.heightEt);
        bitRateEt = findViewById(R.id.bitRateEt);
        rotateCb = findViewById(R.id.rotateCb);
        brightHintTv = findViewById(R.id.brightHintTv);
        brightCb = findViewById(R.id.brightCb);
        brightEt = findViewById(R.id.brightEt);
        ruihuaCb = findViewById(R.id.ruihuaCb);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result shows the intro dialog once. The flag is then written with commit,
        // which saves it synchronously.
        if (resultCode == RESULT_OK) {
            SharedPreferences sp = getPreferences(MODE_PRIVATE);
            boolean isFirst = sp.getBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}), true);
            if (isFirst) {
                showIntroDialog();
                sp.edit().putBoolean(Decryptor.decrypt(new byte[]{}, new byte[]{}), false).commit();
            }
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            String path = MediaSelectActivity.obtainRs(data);
            selectedVideos.add(path);
            showFilePath(path);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // This replaces the list, so videos added earlier through single picks are dropped.
            selectedVideos = MediaSelectActivity.obtainList(data);
            if (selectedVideos == null || selectedVideos.size() == 0) {
                finish();
                return;
            }
            filePathTv.setVisibility(View.VISIBLE);
            filePathTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + selectedVideos.size() + Decryptor.decrypt(new byte[]{}, new byte[]{}));
            findViewById(R.id.submitBtn).setEnabled(true);
        }
        // Closes the screen whenever no video is selected, including when the first pick is
        // cancelled.
        if (selectedVideos == null || selectedVideos.size() == 0) {
            finish();
        }
    }

    public void showFilePath(String videoPath) {
        filePathTv.setVisibility(View.VISIBLE);
        // Shows the formatted size of the chosen file and enables submit.
        filePathTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + FileHelper.formatSize(videoPath));
        findViewById(R.id.submitBtn).setEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_key, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The intro item reopens the same dialog shown on the first successful pick. The
        // superclass still handles every item.
        if (item.getItemId() == R.id.action_intro) {
            showIntroDialog();
        }

        return super.onOptionsItemSelected(item);
    }
}
