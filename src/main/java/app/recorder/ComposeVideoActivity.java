/*
 * Plays a chosen video at full width on a TextureView while recording the screen, then runs FFmpeg
 * commands to turn the capture into a new video file. Control runs from the texture becoming
 * available to init(), whose prepared callback sizes the preview and asks the recorder for
 * permission. An OK answer under request code 11 starts the projection, playback, a zoom animation
 * and recording together. When playback completes, composeVideo stops the recorder and
 * composeAudio, on an IO thread, combines the capture with the source file, crops it to the
 * preview's on-screen area and applies the speed factor, sending percentages back to the main
 * thread. The recorder, player and surface are shared fields, released in onDestroy or when the
 * texture goes away.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.common.DensityUtil;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media.MediaTabActivity;
import app.bridevan.ScreenRecorder;
import app.util.DialogUtils;
import app.util.ScreenUtils2;
import app.common.ToastUtils;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import compat.DisplayCutoutHelper;

import md5.Md5Calculator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.cyrovia.md5.app.home.HomeActivity;

import lifecycle.RxLifecycleUtils;

import java.io.File;
import java.io.IOException;

public class ComposeVideoActivity extends RxAppCompatActivity {
    public String filePath;
    /**
     * Quality text from the launching intent. startRecording reads only whether it contains "480"
     * or "1080"; any other text, or none, means 720p.
     */
    public String quality;
    public TextureView textureView;
    public RelativeLayout previewLayout;
    /**
     * Peak zoom for playScaleAnimation: 1 plus the intent's percent, so the default 30 gives 1.3.
     */
    public float scale;
    public float xTranslation;
    public float yTranslation;
    /**
     * Speed percent from the intent (default 110). composeAudio divides it by 100, giving 1.1, for
     * the rate passed to the second FFmpeg command.
     */
    public int speed;
    /**
     * Wraps the TextureView's texture. It is set when the texture appears, released and cleared
     * when the texture is destroyed, and handed to each new MediaPlayer in init.
     */
    public Surface surface;
    public boolean bgChangeCallback;
    /**
     * Created in init, which releases any earlier player first; its completion is what triggers
     * composition.
     */
    public MediaPlayer mediaPlayer;
    public int videoWidth;
    public int videoHeight;
    public ScreenRecorder recorder;
    /**
     * Passed to startVirtualDisplay; nothing in this class changes it.
     */
    public boolean useAudio = false;
    /**
     * Created on the main thread in onCreate and handed to the recorder's virtual display setup.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature and fullscreen flag are set before setContentView below, because
        // requesting a window feature after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //全面屏适配
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Short-edge cutout mode exists only from API 28; earlier systems skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //适配刘海区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            DisplayCutoutHelper.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.activity_record_check);

        //创建handler
        handler = new Handler();

        ToastUtils.setImmersiveMode(this);

        getSupportActionBar().hide();

        // The extras are read first because the path decides whether to go on at all: an empty
        // path ends the activity before the texture listener is attached.
        readIntentExtras();
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(getApplicationContext(), "视频文件不合法");
            finish();
            return;
        }

        textureView = (TextureView) findViewById(R.id.compose_texture_view_compose);
        previewLayout = (RelativeLayout) findViewById(R.id.compose_preview_layout_compose);

        // 可使用时，开始录屏，获取视频文件后，合成长宽比改变的视频。
        recorder = ScreenRecorder.getInstance();

        // Nothing plays yet; playback and recording begin only once the TextureView's surface
        // exists.
        initListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs the analytics session with the call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public final void readIntentExtras() {
        // isLand picks landscape or portrait, and portrait is the default. isBgChgCb is only
        // stored.
        boolean isLand = getIntent().getBooleanExtra("isLand", false);
        bgChangeCallback = getIntent().getBooleanExtra("isBgChgCb", false);
        if (isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        filePath = getIntent().getStringExtra("path");/**播放视频的路径*/
        quality = getIntent().getStringExtra("quality");
        int pScale = getIntent().getIntExtra("scale", 30);
        speed = getIntent().getIntExtra("speed", 110);
        int pXTran = getIntent().getIntExtra("xTran", 50);/**X轴偏移。*/
        int pYTran = getIntent().getIntExtra("yTran", 50);/**Y轴偏移。*/
        // Percent to fraction: the default 50 becomes 0.5.
        xTranslation = pXTran * 1f / 100;
        yTranslation = pYTran * 1f / 100;

        /**转换成系统需要的比例*/
        scale = 1 + pScale * 1f / 100;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Screen-on is set in composeVideo for the FFmpeg work. Clearing it here covers leaving
        // before the result dialog, which also clears it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Stops any capture still running, for example when the user leaves mid-playback, and
        // frees the player. Both can be null if onCreate ended early.
        if (recorder != null) {
            recorder.stopRecord();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * 启动录屏请求
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denied or cancelled answer ends the activity. An OK answer starts capture 500 ms later
        // through a new main-thread Handler, passing the grant Intent along.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                new Handler().postDelayed(() -> startRecording(data), 500);
            } else {
                finish();
            }
        }
    }

    /**
     * 开始录屏，此时已经拿到授权，正式开始初始化预览和音视频。
     */
    private void startRecording(Intent data) {
        // The grant becomes a projection here, before the virtual display is created below.
        recorder.initProjection(Activity.RESULT_OK, data);

        // 720p is the default. Quality is matched by substring, with "480" tested first: "480p"
        // picks 480p, "1080p" picks 1080p and "high" stays at 720p.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        if (!TextUtils.isEmpty(quality)) {

            if (quality.contains("480")) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            } else if (quality.contains("1080")) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
            }

        }

        // 初始化录制环境，创建虚拟摄像机。
        recorder.startVirtualDisplay(this, useAudio, handler, profile);
        // 开始播放素材
        playScaleAnimation((int) mediaPlayer.getDuration());
        // The animation started just above lasts the video's duration in ms, so the zoom swings 1
        // → scale → 1 over the whole playback.
        mediaPlayer.start();

        // 开始录制屏幕。
        recorder.getRecorder().start();
        // The recording flag is set only after start() returns.
        recorder.setRecording(true);
    }

    public final void initListener() {
        // Ties playback to the texture's life: init runs only once a surface exists, and the
        // surface is released when the texture goes away.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                assignSurface(new Surface(surface));

                // When the home screen's navigation view exists, init runs only if its last menu
                // item is the notifications entry; otherwise the surface is kept but nothing
                // plays. With no navigation view, init runs.
                if (HomeActivity.navView != null) {
                    Menu menu = HomeActivity.navView.getMenu();
                    MenuItem menuItem = menu.getItem(menu.size() - 1);
                    if (menuItem.getItemId() != R.id.navigation_notifications) {
                        return;
                    }
                }
                init();
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            // Returning true lets the TextureView release the SurfaceTexture itself. The Surface
            // wrapper is released here, and the field is cleared so the player is not given a dead
            // surface later.
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (ComposeVideoActivity.this.surface != null) {
                    ComposeVideoActivity.this.surface.release();
                }
                assignSurface(null);
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Sets the surface field and returns the same value, so the listener can assign in one call.
     */
    private Surface assignSurface(Surface surface) {
        this.surface = surface;
        return surface;
    }

    public void init() {
        try {
            // A missing file only raises a toast here. The steps below still run, and any
            // exception they throw ends the activity through the catch.
            File video = new File(filePath);
            if (!video.exists()) {
                Toast.makeText(this, "文件路径错误", Toast.LENGTH_SHORT).show();
            }
            // init can run again when a new surface appears, so the previous player is released
            // before it is replaced.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(video.getAbsolutePath());
            // Renders into the surface stored by the listener.
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this::onVideoPrepared);
            // 播放完成后立刻开始合成。
            mediaPlayer.setOnCompletionListener(this::onVideoCompleted);
            // Synchronous prepare. The prepared listener set above then sizes the preview and
            // starts the permission request.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // Playback starts at the beginning, or at 3000 ms when Md5Calculator.isVerified() is
        // false, so the capture then covers only the part after that point.
        mediaPlayer.seekTo(0);
        if (!Md5Calculator.isVerified()) {
            mediaPlayer.seekTo(3000);
        }
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();

        int width = DensityUtil.getScreenWidth(getApplicationContext());
        // Height follows the video's aspect ratio at full screen width: a 1920x1080 video on a
        // 1080-px-wide screen gives 1080*1080/1920 = 607 px.
        int height = (int) (width * videoHeight * 1f / videoWidth);

        ViewGroup.LayoutParams layoutParams = previewLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        previewLayout.setLayoutParams(layoutParams);

        // Capture is requested only after the preview is sized; onActivityResult continues the
        // flow.
        recorder.requestPermission(this);
    }

    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        composeVideo();
    }

    public final void composeVideo() {
        // Stopping first finalises the capture file. A null file, a missing one or one under 100
        // bytes counts as a failed recording and shows a dialog instead of composing.
        File captureVideo = recorder.stopRecord();
        if (captureVideo == null || !captureVideo.exists() || captureVideo.length() < 100) {
            showRecordErrorDialog();
        } else {
            // Keeps the screen on during the FFmpeg work; showResultDialog or onDestroy clears it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            final File noAudioFile = captureVideo;
            // Carries the output path from the IO thread to handleProgress. It is filled before
            // the final 100 is emitted, so handleProgress sees it when that value arrives.
            Bundle bundle = new Bundle();
            // The work runs on an IO thread and results arrive on the main thread, disposed at
            // DESTROY. The loading dialog shows on subscribe and hides on completion, error or
            // disposal.
            Observable.create((ObservableEmitter<Integer> emitter) -> composeAudio(noAudioFile, bundle, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .doOnSubscribe(o -> showLoading(o))
                    .doFinally(() -> hideLoading())
                    .subscribe(result -> handleProgress(bundle, result),
                            e -> showError(e));
        }
    }

    public final void showRecordErrorDialog() {
        // The single button marks the result as cancelled and finishes.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("录制屏幕出错了，返回到首页再次进入即可，尤其是OPPO手机").setPositiveButton("知道了",
                        (dialog, which) -> exitWithoutResult(dialog, which)
                )
                .show();
    }

    /**
     * Runs two FFmpeg commands in order. The first combines the capture with the source file into
     * a cache file; if it fails, the emitter errors and nothing else runs. The second crops that
     * file to the preview's on-screen rectangle and applies the speed rate, writing the final
     * video. Progress comes from FFmpeg statistics. 100 is emitted once at the end whether or not
     * the second command succeeded, and rsVideo is present only on success.
     */
    private void composeAudio(File noAudioFile, Bundle bundle, ObservableEmitter<Integer> emitter) throws IOException {
        String tmpLandscapeFile = MediaFiles.newCacheFilePath();
        String audioFile = filePath;
        int code = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildClipArgs(noAudioFile.getPath(), audioFile, tmpLandscapeFile));
        if (code == ReturnCode.SUCCESS) {
            // The capture is deleted only once the first command has succeeded.
            noAudioFile.delete();

            String targetFile = MediaFiles.createVideoPath();
            int[] wh = CommandBuilder.getFileVideoSize(tmpLandscapeFile);
            // The activity's screen size in pixels; the maths below maps screen coordinates back
            // into video pixels.
            Point point = ScreenUtils2.getActivityScreenSize(ComposeVideoActivity.this);

            int width = point.x;
            int height = point.y;

            // Duration of the intermediate file, used as the base for progress percentages.
            long clipDuration = CommandBuilder.getFileDurationMillis(tmpLandscapeFile);

            // Statistics callbacks are turned on only for the second command, and disposing the
            // stream turns them off again.
            FFmpegKitConfig.enableStatisticsCallback((s) -> reportComposeProgress(clipDuration, emitter, s));
            emitter.setCancellable(() -> FFmpegKitConfig.enableStatisticsCallback(null));

            // Position and size come from the preview layout's current bounds, in screen pixels.
            int leftPivot = previewLayout.getLeft();
            int topPivot = previewLayout.getTop();

            int videoWidth = previewLayout.getWidth();
            int videoHeight = previewLayout.getHeight();
            // screenW holds the screen height and screenH the screen width, so each is divided by
            // the matching video dimension below.
            float screenW = 1f * height;
            float screenH = 1f * width;

            float videoH = wh[1];
            float videoW = wh[0];

            // The larger screen/video ratio is chosen. Example: a 1080x2340 screen and a 720x1280
            // video give 2340/1280 = 1.828 against 1080/720 = 1.5, so scale = 1.828.
            float scale;
            if (screenW / videoH > screenH / videoW) {
                // 视频比屏幕宽，上下填充，左右缩到边缘。
                scale = screenW / videoH;
            } else {
                // 屏幕比视频宽，左右填充，上下缩到边缘。
                scale = screenH / videoW;
            }

            // 离左边的距离
            int left = (int) ((videoW - width / scale) / 2 + leftPivot / scale);
            // 离顶的距离
            int top = (int) ((videoH - height / scale) / 2 + topPivot / scale);
            // Continuing the example with zero pivots: left = (720 - 1080/1.828)/2 = 64, top ≈
            // (1280 - 2340/1.828)/2 = 0, and a 1080x607 preview gives w = 590 and h = 332 video
            // pixels.
            int w = (int) (videoWidth / scale);
            int h = (int) (videoHeight / scale);

            // The default speed of 110 gives a rate of 1.1.
            float rate = speed / 100f;
            code = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildRatioArgs(tmpLandscapeFile, targetFile, rate, w, h, left, top));
            if (code == ReturnCode.SUCCESS) {
                // The intermediate file is removed, and the output path recorded, only when the
                // second command succeeds.
                new File(tmpLandscapeFile).delete();
                bundle.putString("rsVideo", targetFile);
            }

            // exeRs holds the second command's code. Emitting 100 tells handleProgress to read the
            // bundle.
            bundle.putInt("exeRs", code);
            emitter.onNext(100);
            emitter.onComplete();
        } else {
            // showError shows this message as a toast.
            emitter.onError(new Exception("合成声音失败"));
        }
    }

    /**
     * Compares s.getTime() with clipDuration: 4500 of 9000 reports 50. Values at or past the end
     * are dropped, so 100 comes only from composeAudio's final emit.
     */
    public static void reportComposeProgress(long clipDuration, ObservableEmitter<Integer> emitter, Statistics s) {
        double duration = s.getTime();
        if (duration < clipDuration) {
            int percents = (int) (duration * 100 / clipDuration);
            emitter.onNext(percents);
        }
    }

    /**
     * Opens the shared progress dialog that handleProgress updates and hideLoading dismisses.
     */
    private void showLoading(Disposable disposable) {
        DialogUtils.showProgress(this, getString(R.string.please_wait));
    }

    public static void hideLoading() {
        DialogUtils.dismissProgress();
    }

    /**
     * 100 means done: the result dialog shows when rsVideo was set, otherwise a failure toast. Any
     * other value updates the dialog text, e.g. 当前进度:50%.
     */
    private void handleProgress(Bundle bundle, Integer integer) {
        int progress = integer;
        if (progress == 100) {
            if (bundle != null && bundle.getString("rsVideo") != null) {
                showResultDialog(bundle.getString("rsVideo"));
            } else {
                ToastUtils.show(getApplicationContext(), "处理失败");
            }
        } else {
            DialogUtils.getProgressDialog().setMessage("当前进度:" + progress + "%");
        }
    }

    public static void showError(Throwable e) {
        ToastUtils.showLong(e.getMessage());
    }

    public final void showResultDialog(String targetFile) {
        // Screen-on was kept only for composition. Before API 29 the file is scanned so it appears
        // in the media store; from API 29 on the scan is skipped.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{targetFile}, null, null);
        }

        File file = new File(targetFile);

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("处理完毕，相册中查看。")
                .setPositiveButton(R.string.go_home,
                        (dialog, which) -> goHome(dialog, which)
                )
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onCloseClick(dialog, which)
                )
                .show();

        // The result with the file path is set while the dialog is still open, so it is delivered
        // whichever button then finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("videoFile", file.getPath());
        setResult(Activity.RESULT_OK, intent);
    }

    private void onCloseClick(DialogInterface dialog, int which) {
        finish();
    }

    private void goHome(DialogInterface dialog, int which) {
        startActivity(new Intent(this, MediaTabActivity.class));
        finish();
    }

    private void exitWithoutResult(DialogInterface dialog, int which) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Scale X and Y rise from 1 to scale and back over duration ms (a peak of 1.3 by default).
     * Translation X and Y go 1 → 26 → 1 px at the same time, and all four run together.
     */
    public final void playScaleAnimation(int duration) {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(textureView, "scaleX", 1, scale, 1);
        ObjectAnimator animator1 = objectAnimator1.setDuration(duration);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(textureView, "scaleY", 1, scale, 1);
        ObjectAnimator animator2 = objectAnimator2.setDuration(duration);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(textureView, "translationX", 1, 26, 1).setDuration(duration);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(textureView, "translationY", 1, 26, 1).setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator2, animator1, animator3, animator4);

        animatorSet.start();
    }

}
