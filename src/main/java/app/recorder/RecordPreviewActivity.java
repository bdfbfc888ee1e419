/*
 * Plays a chosen video full screen while recording the screen, so the capture reproduces the
 * video, then returns the recorded file to the caller. onCreate reads the launch extras
 * (orientation, audio, bitrate, frame rate and two optional effects) and asks the shared
 * ScreenRecorder for permission. onActivityResult, on request code 11 with RESULT_OK, configures
 * and starts the recorder, then the VideoView. When playback completes, the recording is stopped,
 * checked, scanned and returned as the videoFile result. Meanwhile an optional loop grabs the
 * current frame on an IO thread and paints a downscaled, blurred copy behind the video.
 */
package app.recorder;

import lifecycle.RxLifecycleUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import compat.DisplayCutoutHelper;

import app.videoedit.AudioMergeActivity;

import app.bridevan.ScreenRecorder;
import app.bridevan.BrideVanController;

import app.common.ToastUtils;
import app.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import router.FileOpener;

public class RecordPreviewActivity extends RxAppCompatActivity {

  private VideoView videoView;
  private ImageView coverImage;
  private ViewGroup rootLayout;
  /**
   * Divisor applied to both frame dimensions before blurring; with 8, a 1080x1920 frame becomes
   * 135x240, so the blur works on about 1/64 of the pixels.
   */
  private int blurScale = 8;

  private ScreenRecorder recorder;
  private String videoPath;
  private Timer timer;
  private Handler handler;

  /**
   * Launch options copied from the intent by readIntentExtras: bgChangeCallback gates the blurred
   * background loop, showSg gates the BrideVanController animation, and extras is passed to that
   * animation whole.
   */
  private boolean bgChangeCallback;
  private boolean recordAudio;
  private boolean showSg;
  private Bundle extras;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title feature and fullscreen flags are set before setContentView, because window
    // features cannot be requested once content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    int sdk = Build.VERSION.SDK_INT;
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    // From API 28 the window is laid out into the short-edge display cutout so the video can fill
    // the whole screen.
    if (sdk >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      DisplayCutoutHelper.setCutoutMode(lp,
          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
      getWindow().setAttributes(lp);
    }
    setContentView(R.layout.activity_preview_record);
    handler = new Handler();
    ToastUtils.setImmersiveMode(this);
    getSupportActionBar().hide();
    readIntentExtras();
    // readIntentExtras must run first so videoPath is set; without a path there is nothing to
    // play, and the activity closes before any view or the recorder is touched.
    if (TextUtils.isEmpty(videoPath)) {
      ToastUtils.show(getApplicationContext(), "视频文件不合法");
      finish();
      return;
    }
    videoView = (VideoView) this.findViewById(R.id.videoView);
    rootLayout = (ViewGroup) this.findViewById(R.id.root_layout);
    recorder = ScreenRecorder.getInstance();
    // Nothing is recorded yet; recording and playback start in onActivityResult once request code
    // 11 comes back with RESULT_OK.
    recorder.requestPermission(this);
    // Audio capture defaults to true when the caller sent no isRecordAudio extra.
    recordAudio = getIntent().getBooleanExtra("isRecordAudio", true);
    coverImage = (ImageView) this.findViewById(R.id.imv_cover);
    coverImage.setVisibility(View.INVISIBLE);
    initListener();
    initData();
  }

  public final void readIntentExtras() {
    Intent data = getIntent();
    boolean isLand = data.getBooleanExtra("isLand", false);
    bgChangeCallback = data.getBooleanExtra("isBgChgCb", false);
    showSg = data.getBooleanExtra("isSg", true);
    extras = data.getExtras();
    if (isLand) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    videoPath = data.getStringExtra("path");
  }

  public final void initListener() {
    videoView.setOnCompletionListener(this::onRecordingComplete);
  }

  /**
   * 视频播放完成
   */
  private void onRecordingComplete(MediaPlayer mp) {
    // The end of playback is the signal to end the capture. A null file, a missing file or one
    // under 100 bytes counts as a failed recording, so only the error dialog is shown and no OK
    // result is set.
    File file = recorder.stopRecord();
    if (file == null || !file.exists() || file.length() < 100) {
      showRecordErrorDialog();
      return;
    }
    // Registers the new file with the media scanner so gallery apps can list it.
    MediaScannerConnection.scanFile(getApplicationContext(),
        new String[] { file.toString() }, null, null);
    new AlertDialog.Builder(RecordPreviewActivity.this).setTitle(android.R.string.dialog_alert_title)
        .setMessage("屏幕录制完毕，视频保存位置：" + FileHelper.stripPathPrefix(file.getAbsolutePath()))
        .setPositiveButton("播放", (v, which) -> shareVideo(file, v, which))
        .setNeutralButton("使用原视频声音", (v, which) -> playWithOriginalAudio(file, v, which))
        .setNegativeButton(android.R.string.cancel, (v, which) -> exitOnCancel(v, which))
        .show();
    // The OK result is set at once, while the dialog is still open, so whichever way the activity
    // finishes afterwards, the file path still reaches the caller's request 16.
    Intent intent = new Intent();
    intent.putExtra("videoFile", file.getPath());
    setResult(RESULT_OK, intent);
  }

  private void shareVideo(File file, DialogInterface v, int which) {
    FileOpener.open(RecordPreviewActivity.this, file.getName(),
        file.getAbsolutePath());
    finish();
  }

  /**
   * Opens AudioMergeActivity with the recording as srcVideo and the played source video as
   * audioSrc; unlike the other two buttons, this one leaves the preview open.
   */
  private void playWithOriginalAudio(File file, DialogInterface v, int which) {
    Intent intent = new Intent(RecordPreviewActivity.this,
        AudioMergeActivity.class);
    intent.putExtra("srcVideo", file.getAbsolutePath());
    intent.putExtra("audioSrc", videoPath);
    startActivity(intent);
  }

  private void exitOnCancel(DialogInterface v, int which) {
    finish();
  }

  public final void initData() {

  }

  /**
   * Returns at once unless the launch enabled the background effect. The frame is fetched on the
   * IO scheduler and applied on the main thread. bindToLifecycle ends the chain with the activity,
   * which also stops the refresh loop that applyBlurBackground keeps restarting.
   */
  public final void loadBlurBackground(int position) {
    if (!bgChangeCallback) {
      return;
    }
    Observable.just(position).map(i -> captureFrame(position, i))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindToLifecycle(this))
        .subscribe(bitmap -> applyBlurBackground(bitmap),
            RecordPreviewActivity::logError);
  }

  /**
   * Shows the error message as a long toast; frame-capture failures from loadBlurBackground end up
   * here.
   */
  public static void logError(Throwable throwable) {
    ToastUtils.showLong(throwable.getMessage());
  }

  /**
   * Each successful frame schedules the next fetch at the player's current position, so the
   * background follows playback as fast as frames decode. An exception here is printed, and an
   * error from captureFrame goes to logError; either one ends the loop.
   */
  private void applyBlurBackground(Bitmap bitmap) {
    try {
      // 先缩小图片再模糊
      Bitmap scaledBitmap =
          Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / blurScale,
              bitmap.getHeight() / blurScale, false);
      Bitmap blurredBitmap = Utils.fastBlur(scaledBitmap, 5);
      BitmapDrawable drawable = new BitmapDrawable(blurredBitmap);
      rootLayout.setBackgroundDrawable(drawable);
      loadBlurBackground(videoView.getCurrentPosition());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * position is in milliseconds and is scaled to the microseconds getFrameAtTime expects, so 2500
   * ms asks for 2,500,000. The retriever is released on every path. When setDataSource or the
   * fetch throws, a generic exception is raised instead, and sneakyThrow lets it leave unwrapped
   * so the Rx error callback receives it.
   */
  private Bitmap captureFrame(int position, Integer ii) throws IOException {
    try {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
        retriever.setDataSource(videoPath);
        Bitmap bitmap = retriever.getFrameAtTime(position * 1000L);
        return bitmap;
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (RuntimeException ex) {
        ex.printStackTrace();
      } finally {
        try {
          retriever.release();
        } catch (RuntimeException ex) {
          ex.printStackTrace();
        }
      }
      throw new Exception("获取关键帧失败");
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // 不经包装地重新抛出受检异常
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the original throwable object is thrown as it is; the
    // RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }

  @Override public void onResume() {
    super.onResume();
    // Reports the session start and end to the analytics agent in step with the activity
    // lifecycle.
    MobclickAgent.onResume(this);
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  public final void showRecordErrorDialog() {
    // The single button finishes with RESULT_CANCELED, which VideoSelectActivity handles by
    // closing as well.
    new AlertDialog.Builder(RecordPreviewActivity.this).setTitle(android.R.string.dialog_alert_title)
        .setMessage("录制屏幕出错了，返回到首页再次进入即可，尤其是OPPO手机")
        .setPositiveButton("知道了", (v, i) -> cancelAndExit(v, i))
        .show();
  }

  private void cancelAndExit(DialogInterface v, int i) {
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override public void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 11 carries the permission answer that is handed to recorder.initProjection; any
    // result other than RESULT_OK closes the preview.
    if (requestCode == 11) {
      if (resultCode != RESULT_OK) {
        finish();
      } else {
        recorder.initProjection(resultCode, data);
        // The bitrate is chosen in kbit/s.
        recorder.videoBitRate = getIntent().getIntExtra("bitrate", 0) * 1000;
        // Example: a bitrate extra of 6000 becomes 6,000,000, and a missing bitrate extra gives 0.
        // A missing frameRate extra keeps the recorder's current value.
        recorder.videoFrameRate = getIntent().getIntExtra("frameRate", recorder.videoFrameRate);
        // The recorder is set up and started before the VideoView starts, so the capture includes
        // the video from its beginning.
        recorder.startRecord(this, recordAudio, handler);
        videoView.setVideoPath(videoPath);
        (videoView).start();
        recorder.getRecorder().start();
        recorder.setRecording(true);
        // Starts the blurred-background loop near position 0; it only runs when isBgChgCb was set.
        loadBlurBackground(videoView.getCurrentPosition());
        if (showSg) {
          // The Timer is kept in a field so onDestroy can cancel it.
          timer = new Timer();
          new BrideVanController(this).startScanAnimation(videoPath,
              timer, extras);
        }
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Stops any recording still running when the activity is destroyed, for example after leaving
    // before playback ends, and cancels the animation timer.
    if (recorder != null) {
      recorder.stopRecord();
    }
    if (timer != null) {
      timer.cancel();
    }
  }
}
