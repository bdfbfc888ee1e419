/*
 * Shows a list of text lines one after another as a teleprompter while recording the screen, then
 * hands the saved video back. onCreate reads the launch extras, installs a layout transition on
 * the text column and, when there are lines, asks the screen recorder for permission. The
 * permission result (request code 11) starts one of two modes. In timed mode, the end of each
 * line's appear animation adds the next line. In volume-key mode, each volume-down press adds the
 * next line. itemIndex is the cursor both modes advance, and when the lines run out showResult
 * stops recording and offers to play the file or reports an error.
 */
package app.recorder;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.preference.R;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import app.bridevan.ScreenRecorder;

import app.common.ToastUtils;

import binding.TextBinder;

import router.FileOpener;

import java.io.File;
import java.util.ArrayList;

public class TeleprompterActivity extends AppCompatActivity {
    /**
     * 是否自动
     */
    public boolean isAuto;
    /**
     * 显示的内容队列
     */
    public ArrayList items;

    /**
     * Index of the next item to show, which also equals the number of lines already added.
     */
    public int itemIndex = 0;//显示的个数

    /**
     * 可见最大的条数
     */
    public int visibleCount = 6;

    /**
     * 文本区
     */
    public LinearLayout textContainer;

    //录屏对像
    public ScreenRecorder recorder;
    /**
     * 是否录制声音
     */
    public boolean isRecordAudio = false;

    /**
     * Alignment and side margin for new lines; initView overwrites both from the "main"
     * preferences.
     */
    public int gravity = Gravity.CENTER;
    public int margin = 20;

    public ImageView bgImage;
    public ScrollView scrollView;

    public Handler handler;

    /**
     * Set on the first volume-down event and cleared by repeats, long-press or key-up; it only
     * feeds log output.
     */
    public boolean shortPress = false;

    /**
     * Becomes true once startVolumeKeyMode has prepared the recorder. Until then, volume-down
     * presses are consumed but do nothing.
     */
    private boolean volumeKeyReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scan_display);
        handler = new Handler();

        // initView must run before the transition setup, because it assigns textContainer and
        // items.
        initView();
        //有新条目动画
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0f);
        // Appearing lines slide in from -1 px to 0. In auto mode the end of this animation
        // triggers the next line, so its 1000 ms duration sets the pace.
        final ObjectAnimator outAnim = ObjectAnimator.ofFloat(null, "translationY", -1f, 0f);

        final LayoutTransition transition = new LayoutTransition();

        transition.setDuration(LayoutTransition.APPEARING, 1000);
        transition.setDuration(LayoutTransition.DISAPPEARING, 300);

        transition.setAnimator(LayoutTransition.DISAPPEARING, alphaAnim);
        transition.setAnimator(LayoutTransition.APPEARING, outAnim);

        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {

            }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int type) {
                if (type == LayoutTransition.APPEARING) {
                    if (isAuto) {
                        //只在自动模式下显示
                        if (itemIndex < items.size()) {
                            addTextView();
                        } else {
                            // Once the last line has finished appearing, recording is stopped and
                            // the result is shown.
                            showResult();
                        }
                    }
                }
            }
        });

        textContainer.setLayoutTransition(transition);

        // With no lines, permission is never requested, so the screen stays empty and nothing is
        // recorded.
        if (items != null && items.size() > 0) {
            recorder = ScreenRecorder.getInstance();
            recorder.requestPermission(this);
        }
    }

    /**
     * Appends items[itemIndex] as a new line and advances itemIndex, so callers must check
     * itemIndex < items.size() first. A gravity value other than CENTER, LEFT or RIGHT leaves the
     * view's default alignment and no margin. Once visibleCount lines exist, each add fades out
     * the line visibleCount places back: with 6, adding the 6th fades child 0 and the 7th fades
     * child 1. Faded lines stay in the container, so child indices keep counting up.
     */
    public final TextView addTextView() {

        final TextView textView = new TextView(this);
        TextItem textItem = (TextItem) items.get(itemIndex);

        textView.setText(textItem.getTitle());

        itemIndex++;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (gravity == Gravity.CENTER) {
            textView.setGravity(Gravity.CENTER);

        } else if (gravity == Gravity.LEFT) {
            textView.setGravity(Gravity.LEFT);
            params.leftMargin = margin;

        } else if (gravity == Gravity.RIGHT) {
            textView.setGravity(Gravity.RIGHT);
            params.rightMargin = margin;
        }

        textView.setLayoutParams(params);

        TextBinder.bind(textView, textItem);

        textContainer.addView(textView);

        if (textContainer.getChildCount() >= visibleCount) {
            //消失动画
            ObjectAnimator.ofFloat(textContainer.getChildAt(textContainer.getChildCount() - visibleCount),
                    "alpha", 1.0f, 0f).setDuration(600).start();
        }

        return textView;
    }


    public final void initView() {
        gravity = getSharedPreferences("main", Context.MODE_PRIVATE).getInt("align", Gravity.CENTER);
        margin = getSharedPreferences("main", Context.MODE_PRIVATE).getInt("margin", 20);
        // items is null if the launcher sent no "list"; onCreate checks for that before starting
        // recording.
        items = (ArrayList) (getIntent()).getSerializableExtra("list");

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        //禁止手动滑动
        scrollView.setOnTouchListener((v, event) -> true);

        ToastUtils.setImmersiveMode(this);

        String bgImg = (getIntent()).getStringExtra("bgImg");

        isRecordAudio = (getIntent()).getBooleanExtra("isRecordAudio", false);

        // Auto mode applies when the caller does not specify one.
        isAuto = (getIntent()).getBooleanExtra("isAuto", true);

        bgImage = findViewById(R.id.bgImg);

        textContainer = findViewById(R.id.textContainer);

        if (!TextUtils.isEmpty(bgImg)) {

            Glide.with(this).load(bgImg).into(bgImage);
        }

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
        // recorder is null when there were no lines; otherwise leaving the screen stops the
        // recording.
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with RESULT_OK proceeds. A refusal leaves the screen idle with
        // nothing recorded.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if (isAuto) {
                showStartDialog(resultCode, data);
            } else {
                startVolumeKeyMode(resultCode, data);
            }
        }
    }

    /**
     * 显示开始录制的弹框
     */
    public final void showStartDialog(final int resultCode, final Intent data) {
        // Recording is set up only when the user taps start. The recorder start and the first line
        // are then deferred 500 ms on the main thread, and after that the transition listener adds
        // lines one by one. Cancelling leaves the screen idle.
        new AlertDialog.Builder(this)
                .setMessage("点击开始按钮开始录制")
                .setPositiveButton("开始", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        recorder.initProjection(resultCode, data);
                        recorder.startRecord(TeleprompterActivity.this, isRecordAudio, handler);

                        textContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The underlying recorder starts before the first line is added,
                                // so the opening line is captured.
                                recorder.getRecorder().start();

                                addTextView();

                                recorder.setRecording(true);
                            }
                        }, 500);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 开始音量下键模式
     */
    public final void startVolumeKeyMode(final int resultCode, final Intent data) {

        // The projection and recorder are prepared here, but recording only begins on the first
        // volume-down press.
        recorder.initProjection(resultCode, data);
        recorder.startRecord(TeleprompterActivity.this, isRecordAudio, handler);
        volumeKeyReady = true;
        new AlertDialog.Builder(this)
                .setMessage("按音量下键开始录制和切换下一条")
                .setNegativeButton("知道了", null)
                .show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true for volume-down stops the system from changing the volume while the
        // prompter runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the first down event of a press advances. Auto-repeat events while the key
                // is held just clear shortPress, so holding the key adds one line. startTracking
                // makes the press eligible for onKeyLongPress.
                if (event.getRepeatCount() == 0) {
                    event.startTracking();
                    shortPress = true;
                    Log.v("T", "onKeyDown:" + shortPress);

                    if (!isAuto && volumeKeyReady) {
                        // itemIndex 0 means no line has been shown yet, so this press is the one
                        // that starts recording.
                        if (itemIndex == 0) {
                            recorder.getRecorder().start();
                            recorder.setRecording(true);
                        }
                        if (itemIndex < items.size()) {
                            addTextView();
                        } else {
                            showResult();

                        }
                    }
                } else {
                    shortPress = false;

                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events for both volume keys are consumed; the short/long distinction only reaches
        // the log.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            if (shortPress) {
                Log.e("T", "onKeyUp:" + "shortPress");

            } else {
                Log.e("T", "onKeyUp:" + "longPress");
            }
            shortPress = false;
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Marks a held volume key as a long press. Returning true reports the long press as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            shortPress = false;
            Log.e("T", "onKeyLongPress:" + "longPress");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示录制结果信息
     */
    public final void showResult() {
        // stopRecord returns the output file or null. A missing file, or one under 100 bytes, is
        // treated as a failed recording.
        final File file = recorder.stopRecord();
        if (file != null && file.exists() && file.length() >= 100) {
            // Scanning adds the video to the media library, so it shows up in the gallery.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, null);

            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("屏幕录制完毕，视频保存位置：" + file.getAbsolutePath() + "\n相册中查看")
                    .setPositiveButton("播放", (dialog, which) -> openVideo(file, dialog, which))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> finishActivity(dialog, which))
                    .show();

            // The result is set while the dialog is open, and either button then finishes,
            // delivering "videoFile" to the caller.
            Intent intent = new Intent();
            intent.putExtra("videoFile", file.getPath());
            setResult(RESULT_OK, intent);
        } else {
            showRecordError();
        }
    }

    private void openVideo(File file, DialogInterface dialog, int which) {
        FileOpener.open(this, file.getName(), file.getAbsolutePath());
        finish();
    }

    private void finishActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Reports a failed recording, then finishes with RESULT_CANCELED once the user acknowledges
     * it.
     */
    public final void showRecordError() {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("录制屏幕出错了，返回到首页再次进入即可，尤其是OPPO手机")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();

    }
}
