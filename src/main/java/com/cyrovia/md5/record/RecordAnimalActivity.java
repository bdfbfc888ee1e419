/*
 * Shows a list of styled text lines in a fullscreen column, one at a time, while ScreenRecorder
 * captures the screen, then offers the saved video for sharing. onCreate reads settings and extras
 * in initView, installs a layout transition and, if there is at least one line, asks the recorder
 * for capture permission. That result reaches onActivityResult: in continuous mode a dialog starts
 * recording and each finished appear animation adds the next line, otherwise each volume-down
 * press adds one. After the last line, showResult stops the recorder, checks the file and returns
 * its path to the caller.
 */
package com.cyrovia.md5.record;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyrovia.md5.R;
import com.umeng.analytics.MobclickAgent;

import app.bridevan.ScreenRecorder;

import java.io.File;
import java.util.ArrayList;

import app.common.ToastUtils;

import style.StyleApplier;

import r5.StringDecoder;

import router.FileOpener;

/****************
 *
 * 发起视频
 *
 */
public class RecordAnimalActivity extends AppCompatActivity {

    private static final String TAG = StringDecoder.decode("", "");

    private boolean continuous;//是否连续出现字

    /**
     * Raw list from the launching intent; each element is cast to StyleEntity when shown, and its
     * size decides when the sequence ends.
     */
    private ArrayList styles;

    /**
     * Index of the next entry in styles to show; it also counts the lines already added, and 0
     * marks the first press in manual mode.
     */
    private int shownCount = 0;
    /**
     * Once the container holds this many lines, each new line fades out the line that many places
     * back.
     */
    private int maxVisibleCount = 6;
    /**
     * Created only when styles is non-empty, so the methods that use it rely on that check in
     * onCreate.
     */
    private ScreenRecorder recorder;
    private boolean withSound;
    private Handler handler;
    private ScrollView scrollView;

    private LinearLayout container;

    /**
     * Read from preferences in initView; only CENTER, LEFT and RIGHT change how a line is laid
     * out.
     */
    private int gravity = Gravity.CENTER;
    /**
     * Pixel margin on the aligned side, applied only for LEFT or RIGHT alignment.
     */
    private int sideMargin = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_record);
        this.handler = new Handler();
        initView();
        // The target is null because LayoutTransition applies these animators to each child that
        // is added or removed.
        ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(null, StringDecoder.decode("", ""), 1f, 0f);
        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(null, StringDecoder.decode("", ""), -1f, 0F);
        // New lines animate in over 1000 ms and removed lines animate out over 300 ms.
        final LayoutTransition transition = new LayoutTransition();
        transition.setDuration(LayoutTransition.APPEARING, 1000);
        transition.setDuration(LayoutTransition.DISAPPEARING, 300);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnimator);
        transition.setAnimator(LayoutTransition.APPEARING, appearAnimator);
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {

            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {

            }

            // Called once per child view, so continuous mode moves forward exactly one line per
            // finished appear animation; with 3 lines, the third end sees shownCount 3 and calls
            // showResult.
            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                // APPEARING 阶段动画结束，添加下一条文案
                if (i == LayoutTransition.APPEARING && continuous) {
                    if (shownCount < styles.size()) {
                        addStyleView();
                    } else {
                        showResult();
                    }
                }
            }
        });

        // The transition must be on the container before the first addView, or the first line
        // raises no endTransition and the continuous chain never starts.
        container.setLayoutTransition(transition);

        // With a missing or empty list there is nothing to record, so no permission is requested
        // and recorder stays null.
        if (styles != null && styles.size() > 0) {
            recorder = ScreenRecorder.getInstance();
            recorder.requestPermission(this);
        }
    }

    /**
     * Loads alignment and margin from preferences, reads the lines, background path and mode flags
     * from the intent, and binds the views.
     */
    private void initView() {

        SharedPreferences sharedPreferences = getSharedPreferences(StringDecoder.decode("", ""), Context.MODE_PRIVATE);
        gravity = sharedPreferences.getInt(StringDecoder.decode("", ""), Gravity.CENTER);

        SharedPreferences preferences = getSharedPreferences(StringDecoder.decode("", ""), Context.MODE_PRIVATE);
        sideMargin = preferences.getInt(StringDecoder.decode("", ""), 20);

        // May be null if the extra is absent, which the check in onCreate covers.
        styles = (ArrayList) getIntent().getSerializableExtra(StringDecoder.decode("", ""));

        scrollView = findViewById(R.id.scrollView);
        // 拦截触摸，禁止手动滑动
        scrollView.setOnTouchListener((view, event) -> true);
        ToastUtils.setImmersiveMode(this);

        // The background image is loaded only when a path was passed in.
        String bgPath = getIntent().getStringExtra(StringDecoder.decode("", ""));
        withSound = getIntent().getBooleanExtra(StringDecoder.decode("", ""), false);

        // Continuous mode is the default when the launching intent does not set this flag.
        continuous = getIntent().getBooleanExtra(StringDecoder.decode("", ""), true);

        backgroundImage = (ImageView) findViewById(R.id.background);

        container = (LinearLayout) findViewById(R.id.container);

        if (!TextUtils.isEmpty(bgPath)) {
            Glide.with(this).load(bgPath).into(backgroundImage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted result with request code 11 continues; a refusal leaves the screen
        // showing only the background.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if (continuous) {
                showRetryDialog(resultCode, data);
            } else {
                handleRecordResult(resultCode, data);
            }
        }
    }

    /**
     * Set on the first volume-down press and cleared by a repeat, a long press or a key release;
     * it is only logged.
     */
    private boolean volumeKeyHeld;

    /**
     * Stays false until handleRecordResult has prepared recording, so presses made earlier add no
     * lines.
     */
    private boolean volumeKeyReady = false;

    private ImageView backgroundImage;

    /**
     * Volume-down presses are consumed so the system volume does not change while recording.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                // Tracking the first press is what lets onKeyLongPress be called for it.
                event.startTracking();
                volumeKeyHeld = true;
                Log.v(TAG, StringDecoder.decode("", "") + volumeKeyHeld);

                // Only manual mode moves the sequence on by key; continuous mode moves on from
                // endTransition.
                if (!continuous && volumeKeyReady) {
                    // The first press starts the underlying recorder so the video begins with the
                    // first line.
                    if (shownCount == 0) {
                        recorder.getRecorder().start();
                        recorder.setRecording(true);
                    }

                    // With 4 lines, the first four presses each add a line and the fifth stops
                    // recording and shows the result.
                    if (shownCount < styles.size()) {
                        addStyleView();
                    } else {
                        showResult();
                    }
                }
            } else {
                // A repeat event means the key is held down, so the held flag is cleared.
                volumeKeyHeld = false;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Both volume keys are consumed here; only volume-down was tracked, so in practice it is
        // the one that arrives.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeKeyHeld = false;
            Log.e(TAG, StringDecoder.decode("", ""));
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume-up is consumed too, so neither key changes the volume on this screen.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (volumeKeyHeld) {
                Log.e(TAG, StringDecoder.decode("", ""));
            } else {
                Log.e(TAG, StringDecoder.decode("", ""));
            }
            volumeKeyHeld = false;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends the capture, so a recording is not left running in the
        // background.
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    /**
     * Builds a full-width TextView for the next entry, aligns it, styles it and appends it, which
     * starts the appear animation.
     */
    private TextView addStyleView() {
        TextView padding = new TextView(this);
        StyleEntity styleEntity = (StyleEntity) styles.get(shownCount);
        padding.setText(styleEntity.getTitle());
        // Incremented before the view is added, so endTransition and the key handlers already see
        // the new count.
        shownCount++;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // For any other stored value the text keeps its default alignment and no margin is set.
        if (gravity == Gravity.CENTER) {
            padding.setGravity(Gravity.CENTER);
        } else if (gravity == Gravity.LEFT) {
            padding.setGravity(Gravity.LEFT);
            params.leftMargin = sideMargin;
        } else if (gravity == Gravity.RIGHT) {
            padding.setGravity(Gravity.RIGHT);
            params.rightMargin = sideMargin;
        }

        padding.setLayoutParams(params);
        StyleApplier.apply(padding, styleEntity);

        container.addView(padding);
        // With 6 lines, the view at index 0 animates from 1 to 0 over 600 ms; with 7, index 1.
        // Faded views stay in the container.
        if (container.getChildCount() >= maxVisibleCount) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(container.getChildAt(container.getChildCount() - maxVisibleCount), StringDecoder.decode("", ""), 1f, 0f);
            anim.setDuration(600);
            anim.start();
        }
        return padding;
    }

    /**
     * Continuous mode waits for this confirmation so the line sequence starts only after the user
     * agrees.
     */
    private void showRetryDialog(final int resultCode, final Intent data) {
        new AlertDialog.Builder(this)
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        recorder.initProjection(resultCode, data);
                        recorder.startRecord(RecordAnimalActivity.this, withSound, handler);

                        // The recorder start and the first line run 500 ms after setup, posted to
                        // the container's message queue.
                        container.postDelayed(() -> resumeRecording(), 500);
                    }

                    private void resumeRecording() {
                        recorder.getRecorder().start();
                        addStyleView();
                        recorder.setRecording(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A missing file or one under 100 bytes counts as a failed recording.
     */
    private void showResult() {
        String outputFile;
        File check = recorder.stopRecord();
        if (check == null || !check.exists() || check.length() < 100) {
            showFailDialog();
            return;
        }
        outputFile = check.toString();
        // Scanning makes the new video visible to other media apps.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputFile}, null, null);

        this.show(check);
    }

    /**
     * Offers to open the video or just close; both buttons finish the screen.
     */
    private void show(File check) {
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("", "") + check.getAbsolutePath() + StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> shareAndFinish(check, dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish(dialog, which)).show();


        // Set while the dialog is open, so the path reaches the caller whichever button is chosen.
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("", ""), check.getPath());
        setResult(RESULT_OK, intent);

    }

    /**
     * Reports cancellation to the caller and closes once the user acknowledges.
     */
    private void showFailDialog() {
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).show();
    }

    /**
     * The dialog arguments are unused; the file is opened by name and path before the screen
     * closes.
     */
    private void shareAndFinish(File check, DialogInterface dialog, int which) {
        FileOpener.open(this, check.getName(), check.getAbsolutePath());
        finish();
    }

    private void finish(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Manual mode: prepares capture right away but leaves the recorder start to the first
     * volume-down press.
     */
    private void handleRecordResult(final int resultCode, final Intent data) {
        recorder.initProjection(resultCode, data);
        recorder.startRecord(this, withSound, handler);
        volumeKeyReady = true;

        new AlertDialog.Builder(this)
                .setMessage(StringDecoder.decode("", ""))
                .setNegativeButton(StringDecoder.decode("", ""), null)
                .show();
    }
}
