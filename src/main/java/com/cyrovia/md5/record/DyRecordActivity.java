/*
 * Plays a local video at full screen width inside a texture view while the screen is recorded with
 * a zoom animation, then merges and crops that recording into a new video file. The surface
 * listener calls init(), which prepares the player. onVideoPrepared() sizes the preview and asks
 * ScreenRecorder for capture permission, and onActivityResult() then starts playback, animation
 * and recording together. When playback completes, exportVideo() stops the recorder and runs
 * processVideo() on an io thread, which reports percent progress and finally 100 to showResult()
 * on the main thread. A Bundle shared by both threads carries the output path and status.
 */
package com.cyrovia.md5.record;

import io.reactivex.disposables.Disposable;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import md5.Md5Calculator;

import app.bridevan.ScreenRecorder;

import java.io.File;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import status.MergeStatusCodes;

import r5.StringDecoder;

import compat.DisplayCutoutHelper;

import lifecycle.RxLifecycleUtils;

import app.common.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

public class DyRecordActivity extends RxAppCompatActivity {
  public TextureView textureView;
  public RelativeLayout previewLayout;
  public boolean landscape;
  public String videoPath;
  public Surface surface;
  // 视频的实际宽高（不是控件尺寸）
  public int videoWidth, videoHeight;
  /**
   * Shared singleton from ScreenRecorder.getInstance(); it is stopped both when exporting and in
   * onDestroy().
   */
  public ScreenRecorder recorder;
  public Handler handler;
  /**
   * Passed as-is to startVirtualDisplay(); in this class it is only initialised to false.
   */
  public boolean started = false;
  // 镜头放大动画倍数
  public float animScale;
  public MediaPlayer mediaPlayer;
  // 用于选择录制清晰度
  public String qualityHint;
  /**
   * Fractions from the intent extras, where the default of 50 gives 0.5.
   */
  public float offsetX, offsetY;
  // 裁剪时使用的百分比
  public int quality;

  public static final String TAG = StringDecoder.decode("", "");

  /**
   * Error sink for the export pipeline; shows the throwable's message as a short toast.
   */
  public static void logError(Throwable throwable) {
    ToastUtils.showShort(throwable.getMessage());
  }

  public static void hideLoading() {
    LoadingDialog.dismissLoading();
  }

  /**
   * A value of 100 means processVideo() has finished and filled the bundle; any other value is a
   * percent shown in the loading dialog. The bundle has a path only when cropping succeeded, so a
   * finished run without one shows a toast instead of the result dialog.
   */
  private void showResult(Bundle bundle, Integer value) {
    if (value == 100) {
      if (bundle != null && bundle.getString(StringDecoder.decode("", "")) != null) {
        String path = bundle.getString(StringDecoder.decode("", ""));
        onRecordFinished(path);
      } else {
        ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));
      }
    } else {
      LoadingDialog.getDialog()
              .setMessage(StringDecoder.decode("", "") + value + StringDecoder.decode("", ""));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    int sdk = Build.VERSION.SDK_INT;
    View decorView = getWindow().getDecorView();
    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    decorView.setSystemUiVisibility(uiOptions);
    // Display cutout settings need API 28 (P) or higher, so older devices skip this step.
    if (sdk >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      DisplayCutoutHelper.setCutoutMode(lp, 1);
      getWindow().setAttributes(lp);
    }
    setContentView(R.layout.miao_display);
    handler = new Handler();
    ToastUtils.setImmersiveMode(this);
    getSupportActionBar().hide();
    readIntentExtras();
    // Nothing can be played without a path, so the activity closes before any views or the
    // recorder are set up.
    if (TextUtils.isEmpty(videoPath)) {
      ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));
      finish();
      return;
    }
    textureView = findViewById(R.id.mTextureView);
    previewLayout = findViewById(R.id.previewLayout);
    recorder = ScreenRecorder.getInstance();
    initListener();
  }

  public final void initListener() {
    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
      @Override
      public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept in the field so that init() can hand it to the MediaPlayer.
        surface = new Surface(surfaceTexture);
        // Playback starts only when HomeActivity.navView is null or its last menu item is
        // nav_gallery; otherwise the surface is created but no video is prepared.
        if (HomeActivity.navView != null &&
                HomeActivity.navView.getMenu().getItem(HomeActivity.navView.getMenu().size() - 1).getItemId() != R.id.nav_gallery) {
          return;
        }
        init();
      }

      @Override
      public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
      }

      @Override
      public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true tells TextureView to release the SurfaceTexture itself; the field is
        // nulled so that no stale surface is reused.
        if (surface != null) {
          surface.release();
        }
        surface = null;
        return true;
      }

      @Override
      public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
      }
    });
  }

  /**
   * 准备播放指定的视频
   */
  public void init() {
    try {
      File file = new File(videoPath);
      if (!file.exists()) {
        Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
      }
      // Releases a player from an earlier surface so that two players never hold the same surface.
      if (mediaPlayer != null) {
        mediaPlayer.release();
      }
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(file.getAbsolutePath());
      mediaPlayer.setSurface(surface);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnPreparedListener(mp -> onVideoPrepared(mp));
      mediaPlayer.setOnCompletionListener(mp -> onVideoCompleted(mp));
      // Synchronous prepare; any failure, such as a missing or unreadable file, ends up in the
      // catch block and closes the activity.
      mediaPlayer.prepare();
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  private void onVideoPrepared(MediaPlayer mp1) {
    mp1.seekTo(0);
    // Starts at 0 ms, or at 3000 ms when Md5Calculator.isVerified() returns false.
    if (!Md5Calculator.isVerified()) {
      mp1.seekTo(3000);
    }
    videoWidth = mp1.getVideoWidth();
    videoHeight = mp1.getVideoHeight();
    // 修改展示视频框的大小
    int width = DensityUtil.getScreenWidth(getApplicationContext());
    // Keeps the video's aspect ratio at screen width: for example, a 1920x1080 video on a
    // 1080-pixel-wide screen gives 1080 * 1080 / 1920 = 607 pixels of height.
    int height = (int) (videoHeight * width * 1.0f / videoWidth);
    ViewGroup.LayoutParams params1 = previewLayout.getLayoutParams();
    params1.width = width;
    params1.height = height;
    previewLayout.setLayoutParams(params1);
    // Recording cannot start until this permission request returns through onActivityResult().
    recorder.requestPermission(DyRecordActivity.this);
  }

  private void onVideoCompleted(MediaPlayer mp1) {
    exportVideo();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 11 is the one handled here; a refusal closes the activity, and approval starts
    // recording on a new Handler after 500 ms.
    if (requestCode == 11) {
      if (resultCode == RESULT_OK) {
        new Handler().postDelayed(() -> {
          startRecording(data);
        }, 500);
      } else {
        finish();
      }
    }
  }

  private void startRecording(Intent data) {
    recorder.initProjection(RESULT_OK, data);
    // 720p is the default; a hint containing one decoded marker switches to 480p, and one
    // containing another switches to 1080p.
    CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
    if (!TextUtils.isEmpty(qualityHint)) {
      if (qualityHint.contains(StringDecoder.decode("", ""))) {
        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
      } else if (qualityHint.contains(StringDecoder.decode("", ""))) {
        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
      }
    }
    // The virtual display must exist before the recorder starts; the animation and playback start
    // in the same step, so the capture covers the whole video.
    recorder.startVirtualDisplay(DyRecordActivity.this, started, handler, profile);
    playAnimations(mediaPlayer.getDuration());
    mediaPlayer.start();
    recorder.getRecorder().start();
    recorder.setRecording(true);
  }

  public final void exportVideo() {
    // Runs when playback completes; a file under 100 bytes counts as no recording.
    File recordedFile = recorder.stopRecord();
    // 录制的文件不存在或者文件过小
    if (recordedFile == null || !recordedFile.exists() || recordedFile.length() < 100) {
      showNoFileDialog();
      return;
    }
    // Keeps the screen awake during the long merge and crop; onRecordFinished() and onDestroy()
    // clear the flag again.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    Bundle bundle = new Bundle();
    // The work runs on the io scheduler and results arrive on the main thread. It is disposed on
    // DESTROY, and the loading dialog is shown on subscribe and hidden in doFinally, whether it
    // succeeds or fails.
    Observable.<Integer>create(emitter -> processVideo(recordedFile, bundle, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
            .doOnSubscribe(disposable -> showLoading(disposable))
            .doFinally(() -> hideLoading())
            .subscribe(value -> showResult(bundle, value), throwable -> logError(throwable));
  }

  public final void showNoFileDialog() {
    new AlertDialog.Builder(this)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(StringDecoder.decode("", ""))
            .setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> onExitClicked(dialog, which))
            .show();
  }

  private void showLoading(Disposable d) {
    LoadingDialog.show(DyRecordActivity.this, this.getString(R.string.please_wait));
  }

  private void processVideo(File file, Bundle bundle, ObservableEmitter<Integer> emitter) {
    String tempPath = FileUtils.createTempPath();
    // Merges the recording with the source video into a temporary file; any status other than
    // SUCCESS ends the stream with an error.
    int mergeStatus = MergeResultChecker.check(MediaInfoUtil.merge(file.getPath(), videoPath, tempPath));
    if (mergeStatus != MergeStatusCodes.SUCCESS) {
      emitter.onError(new Exception(StringDecoder.decode("", "")));
      return;
    }
    file.delete();
    String cutOutputPath = FileUtils.newVideoPath();
    int[] videoSize = MediaInfoUtil.getVideoSize(tempPath);
    Point point = DensityUtil.getScreenSize(DyRecordActivity.this);
    int screenWidth = point.x;
    int screenHeight = point.y;
    long duration = MediaInfoUtil.getDuration(tempPath);
    // Emits percent progress only while time is below duration, so 100 comes only from the final
    // onNext. For example, time 5000 with duration 20000 emits 25.
    FFmpegKitConfig.enableStatisticsCallback(stat -> {
      double time = stat.getTime();
      if (time < duration) {
        emitter.onNext((int) (time * 100 / duration));
      }
    });
    // Disposing the subscription removes the global FFmpeg statistics callback, so that it stops
    // emitting into a dead emitter.
    emitter.setCancellable(() -> FFmpegKitConfig.enableStatisticsCallback(null));
    int viewLeft = (int) previewLayout.getLeft();
    int viewTop = (int) previewLayout.getTop();
    int viewWidth = (int) previewLayout.getWidth();
    int viewHeight = (int) previewLayout.getHeight();
    float scale;
    // Uses the larger of the two screen-to-video ratios, which fills the screen with the video.
    // For example, a 1080x2340 screen and a 720x1280 video give 2340/1280 = 1.83 against 1080/720
    // = 1.5, so scale is 1.83.
    if ((screenHeight * 1.0f / videoSize[1]) > (screenWidth * 1.0f / videoSize[0])) {
      scale = screenHeight * 1.0f / videoSize[1];
    } else {
      scale = screenWidth * 1.0f / videoSize[0];
    }
    // Maps the preview's screen rectangle back into video pixels. With the numbers above and
    // viewLeft 0, newX = (720 - 1080/1.83)/2 = 65, and a view 1080 wide gives a newWidth of 590.
    int newX = (int) ((videoSize[0] - (screenWidth / scale)) / 2 + viewLeft / scale);
    int newY = (int) ((videoSize[1] - (screenHeight / scale)) / 2 + viewTop / scale);
    int newWidth = (int) (viewWidth / scale);
    int newHeight = (int) (viewHeight / scale);
    // The quality percent becomes a factor, so the default of 110 is passed as 1.1.
    int cutStatus = MergeResultChecker.check(MediaInfoUtil.crop(tempPath, cutOutputPath, quality / 100f, newWidth, newHeight, newX, newY));
    if (cutStatus == MergeStatusCodes.SUCCESS) {
      new File(tempPath).delete();
      bundle.putString(StringDecoder.decode("", ""), cutOutputPath);
    }
    // The status is stored even when cropping failed, and 100 is still emitted, so showResult()
    // always receives a final value.
    bundle.putInt(StringDecoder.decode("", ""), cutStatus);
    emitter.onNext(100);
    emitter.onComplete();
  }

  public final void onRecordFinished(String path) {
    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Below API 29 (Q), the media scanner is asked directly to index the new file.
    if (Build.VERSION.SDK_INT < 29) {
      MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }
    File file = new File(path);
    new AlertDialog.Builder(this)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(StringDecoder.decode("", ""))
            .setPositiveButton(R.string.open_my_media, (dialog, which) -> onOpenMyMedia(dialog, which))
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> onDismissClicked(dialog, which))
            .show();
    Intent intent = new Intent();
    intent.putExtra(StringDecoder.decode("", ""), file.getPath());
    // -1 is RESULT_OK; the caller gets the output path in the extra.
    this.setResult(-1, intent);
  }

  private void onExitClicked(DialogInterface dialog, int which) {
    // 0 is RESULT_CANCELED, reported when no usable recording was produced.
    this.setResult(0);
    this.finish();
  }

  private void onDismissClicked(DialogInterface dialog, int which) {
    this.finish();
  }

  private void onOpenMyMedia(DialogInterface dialog, int which) {
    this.startActivity(new Intent(DyRecordActivity.this, MyMediaActivity.class));
    this.finish();
  }

  public final void readIntentExtras() {
    Intent intent = this.getIntent();
    boolean fullScreen = intent.getBooleanExtra(StringDecoder.decode("", ""), false);
    landscape = intent.getBooleanExtra(StringDecoder.decode("", ""), false);
    // The full-screen extra picks landscape orientation; all other cases lock portrait.
    if (fullScreen) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    videoPath = intent.getStringExtra(StringDecoder.decode("", ""));
    qualityHint = intent.getStringExtra(StringDecoder.decode("", ""));

    int scalePercent = intent.getIntExtra(StringDecoder.decode("", ""), 30);
    // The crop quality defaults to 110 percent when the extra is absent.
    quality = intent.getIntExtra(StringDecoder.decode("", ""), 110);
    offsetX = intent.getIntExtra(StringDecoder.decode("", ""), 50) * 1.0f / 100;
    offsetY = intent.getIntExtra(StringDecoder.decode("", ""), 50) * 1.0f / 100;
    // 放大百分比转成倍数
    animScale = 1 + scalePercent * 1.0f / 100;
  }

  /**
   * Static setter that assigns the surface field and returns the assigned value.
   */
  public static Surface setSurface(DyRecordActivity recordActivity, Surface mSurface) {
    return recordActivity.surface = mSurface;
  }

  /**
   * Four animators run together for the whole video length. Two go from 1 to animScale and back,
   * for example 1 to 1.3 to 1, and two go from 1 to 26 and back, each on a property named by a
   * decoded string.
   */
  public final void playAnimations(int duration) {
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(textureView, StringDecoder.decode("", ""), 1.0f, animScale, 1.0f).setDuration(duration);
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(textureView, StringDecoder.decode("", ""), 1.0f, animScale, 1.0f).setDuration(duration);
    ObjectAnimator animator3 = ObjectAnimator.ofFloat(textureView, StringDecoder.decode("", ""), 1.0f, 26f, 1.0f).setDuration(duration);
    ObjectAnimator animator4 = ObjectAnimator.ofFloat(textureView, StringDecoder.decode("", ""), 1.0f, 26f, 1.0f).setDuration(duration);
    AnimatorSet animSet = new AnimatorSet();
    animSet.playTogether(animator2, animator1, animator3, animator4);
    animSet.start();
  }

  @Override
  public void onPause() {
    super.onPause();
    //友盟的方法调用
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    //友盟的方法调用
    MobclickAgent.onResume(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Stops any capture still running if the activity is destroyed before playback completes.
    if (recorder != null) {
      recorder.stopRecord();
    }
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
  }
}
