/*
 * Plays a video on a full-screen TextureView while capturing the screen, then merges and crops the
 * capture into a new video file. onCreate reads the intent extras and waits for the texture
 * surface. init then prepares a MediaPlayer on that surface, onPrepared sizes the preview and asks
 * the recorder for permission, and the result for request code 11 starts playback, recording and a
 * zoom-and-pan animation together. When playback completes, processRecording stops the recorder
 * and runs encodeVideo on an io thread, which reports progress back to the main thread. The
 * mediaPlayer, surface and recorder fields are shared across these callbacks, so each step relies
 * on earlier ones having set them.
 */
package com.cyrovia.md5.record.ks;

import io.reactivex.disposables.Disposable;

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
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Statistics;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import app.bridevan.ScreenRecorder;

import java.io.File;

import app.common.DensityUtil;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import status.MergeStatusCodes;

import r5.StringDecoder;

import compat.DisplayCutoutHelper;


import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import media.MergeResultChecker;
import media.FileUtils;
import media.MediaInfoUtil;

import lifecycle.RxLifecycleUtils;

public class KksRecordActivity extends RxAppCompatActivity {


    public static final String TAG = StringDecoder.decode("", "");

    /**
     * Main-thread handler created in onCreate and passed to the recorder when the virtual display
     * starts.
     */
    public Handler handler;

    public TextureView textureView;
    public String videoPath;
    public String quality;

    /**
     * Shared instance from ScreenRecorder.getInstance(); processRecording takes its output file
     * when stopping it, and onDestroy stops it again.
     */
    public ScreenRecorder recorder;
    /**
     * Passed to startVirtualDisplay; nothing in this class assigns it, so it stays false.
     */
    public boolean audioEnabled = false;
    public MediaPlayer mediaPlayer;
    /**
     * Natural video size read in onPrepared and used only to give the preview the video's aspect
     * ratio.
     */
    public int videoWidth;
    public int videoHeight;

    public RelativeLayout previewLayout;
    /**
     * Built from the TextureView's SurfaceTexture when it becomes available and released when it
     * is destroyed; init hands it to the player, so init must run after it is set.
     */
    public Surface surface;

    public boolean isFullScreen;

    /**
     * Pan direction for createAnimation: 2, 3 and 4 each pick a fixed direction, and any other
     * value uses the default branch; readParams defaults it to 4.
     */
    public int animationMode;
    /**
     * Zoom pivot as a fraction of the view size, converted from a percentage extra (50 becomes
     * 0.5).
     */
    public float pivotX;
    public float pivotY;

    /**
     * Final zoom factor, the volume extra divided by 25, so the default 35 gives 1.4.
     */
    public float scaleEnd;

    /**
     * Shortens the zoom phase in createAnimation by 12 ms per unit.
     */
    public int duration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal and the full-screen flags must come before setContentView; on P and newer,
        // short-edges cutout mode lets the layout extend into a notch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            DisplayCutoutHelper.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.ks_activity_kksrecord);

        handler = new Handler();
        ToastUtils.setImmersiveMode(this);
        //hide actionbar
        getSupportActionBar().hide();
        // readParams fills videoPath, so it must run before this check; with no path the activity
        // finishes before any view or recorder is set up.
        readParams();
        if (TextUtils.isEmpty(videoPath)){
            ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));
            finish();
            return;
        }

        textureView = (TextureView) findViewById(R.id.ks_textureview);
        previewLayout = findViewById(R.id.ks_rly_preview);
        recorder = ScreenRecorder.getInstance();
        // Registers the surface listener; the rest of the flow starts from
        // onSurfaceTextureAvailable.
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that processRecording sets for encoding, then stops any
        // recording and releases the player so neither outlives the activity.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (recorder != null) {
            recorder.stopRecord();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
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


    public final AnimationSet createAnimation(int played) {


        // Animation.RESTART has the value 1, the same as Animation.RELATIVE_TO_SELF, so these
        // pivots and the translations below are fractions of the view's own size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, scaleEnd, 1f, scaleEnd, Animation.RESTART, pivotX, Animation.RESTART, pivotY);
        // Zoom phase lasts 2000 ms minus 12 ms per duration unit: the default 35 gives 2000 - 420
        // = 1580 ms.
        int scaleDuration = 2000 - duration * 12;
        scaleAnimation.setDuration(scaleDuration);

        float translateStart = 0f;
        float translateEnd;
        float translateXStart = 0f;
        float translateXEnd;

        // Mode 2 pans left and down, 3 right and up, 4 left and up, and any other value right and
        // down, each by a tenth of the view size.
        switch (animationMode) {
            case 2:
                translateXEnd = -0.1F;
                translateEnd = 0.1F;
                break;
            case 3:
                translateXEnd = 0.1F;
                translateEnd = -0.1F;
                break;
            case 4:
                translateXEnd = -0.1F;
                translateEnd = -0.1F;
                break;
            default:
                translateXEnd = 0.1F;
                translateEnd = 0.1F;
                break;
        }
        Animation translateAnimation = new TranslateAnimation(Animation.RESTART, translateXStart, Animation.RESTART, translateXEnd,
                Animation.RESTART, translateStart, Animation.RESTART, translateEnd);
        // The pan starts when the zoom ends and fills the rest of playback: a 10000 ms video with
        // the defaults gives 10000 - 1580 = 8420 ms.
        translateAnimation.setStartOffset(scaleDuration);
        translateAnimation.setDuration(played - scaleDuration);

        // true makes both animations share one interpolator; setFillAfter keeps the final zoomed
        // and panned frame instead of snapping back.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    public final void readParams() {
        Intent intent = getIntent();
        // Orientation comes from a boolean extra; a false or missing value means portrait.
        boolean isHorizontal = intent.getBooleanExtra(StringDecoder.decode("", ""), false);
        isFullScreen = intent.getBooleanExtra(StringDecoder.decode("", ""), false);
        if (isHorizontal) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        videoPath = intent.getStringExtra(StringDecoder.decode("", ""));
        quality = intent.getStringExtra(StringDecoder.decode("", ""));
        int volume = intent.getIntExtra(StringDecoder.decode("", ""), 35);

        // Missing extras default to 50 percent, which centres the pivot.
        pivotX = intent.getIntExtra(StringDecoder.decode("", ""), 50) * 1.0F / 100;
        pivotY = intent.getIntExtra(StringDecoder.decode("", ""), 50) * 1.0F / 100;

        duration = intent.getIntExtra(StringDecoder.decode("", ""), 35);

        animationMode = intent.getIntExtra(StringDecoder.decode("", ""), 4);

        scaleEnd = volume * 1.0F / 25;

    }

    /**
     * Creates a fresh player on the current surface, releasing any earlier one first so only one
     * player holds the surface.
     */
    public final void init() {
        try {
            File file = new File(videoPath);
            // A missing file only triggers a toast; execution continues to setDataSource.
            if (!file.exists()) {
                Toast.makeText(this, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
            mediaPlayer.setOnCompletionListener(mp -> onCompletion(mp));
            // Synchronous prepare, with both listeners registered beforehand; any exception from
            // the data source or prepare ends the activity through the catch.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    public final void initListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Each new SurfaceTexture gets its own Surface and, through init, a new player.
                surface = new Surface(surfaceTexture);
                init();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (surface != null) {
                    surface.release();
                }
                surface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // Surface wrapper has been released here.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        // Rewinds, then fits the preview to the screen width at the video's aspect: a 1080-wide
        // screen and a 1920x1080 video give 1080 * 1080 / 1920 = 607.5, truncated to 607.
        mediaPlayer.seekTo(0);
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        int width = DensityUtil.getScreenWidth(getApplicationContext());
        int height = (int) (width * videoHeight * 1.0f / videoWidth);
        ViewGroup.LayoutParams lp = previewLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        previewLayout.setLayoutParams(lp);
        // Recording waits for permission, whose outcome arrives in onActivityResult.
        recorder.requestPermission(this);
    }

    private void onCompletion(MediaPlayer mediaPlayer) {
        // End of playback ends the capture and starts post-processing.
        processRecording();
    }

    /**
     * Converts FFmpegKit statistics into a percentage of totalDuration: a time of 4500 against
     * 9000 emits 50. Both values are compared directly, so they must share a unit. Times at or
     * past the total emit nothing, so only encodeVideo sends 100.
     */
    public static void onStatistics(final long totalDuration, final ObservableEmitter<Integer> emitter, Statistics newStatistics) {
        if (newStatistics.getTime() < totalDuration) {
            int progress = (int) (newStatistics.getTime() * 100.0 / totalDuration);
            emitter.onNext(progress);
        }
    }


    /**
     * Runs on an io thread: it merges the capture with the source video into a temp file, then
     * crops that file to the preview rectangle, filling outData before emitting 100.
     */
    private void encodeVideo(File sourceFile, Bundle outData, ObservableEmitter emitter) {
        String outMp4Path = FileUtils.createTempPath();
        // If the merge fails, the emitter errors and the capture is kept; if it succeeds, the
        // capture is deleted.
        if (MergeResultChecker.check(MediaInfoUtil.merge(sourceFile.getPath(), videoPath, outMp4Path)) == MergeStatusCodes.SUCCESS) {
            sourceFile.delete();
            final String duiKouOutputPath = FileUtils.newVideoPath();
            int[] wh = MediaInfoUtil.getVideoSize(outMp4Path);
            Point point = DensityUtil.getScreenSize(this);
            int screenWidth = point.x;
            int screenHeight = point.y;
            long duration = MediaInfoUtil.getDuration(outMp4Path);
            // The statistics callback is global in FFmpegKitConfig, so it reports whichever FFmpeg
            // command runs next; cancelling the subscription clears it.
            FFmpegKitConfig.enableStatisticsCallback(statistics -> onStatistics(duration, emitter, statistics));
            emitter.setCancellable(() -> FFmpegKitConfig.enableStatisticsCallback(null));
            int left = previewLayout.getLeft();
            int top = previewLayout.getTop();
            int width = previewLayout.getWidth();
            int height = previewLayout.getHeight();
            // scale is the larger of the two screen-to-video ratios, the factor that enlarges the
            // video to cover the screen; dividing screen coordinates by it maps them into video
            // pixels.
            float sw = 1.0f * screenHeight / wh[1];
            float sh = 1.0f * screenWidth / wh[0];
            float scale = sw > sh ? sw : sh;
            float cropWidth = width / scale;
            float cropHeight = height / scale;
            // The centring term accounts for the video overflowing the screen. With a 1080x2340
            // screen and a 720x1560 capture, both ratios are 1.5; a 1080x607 preview at top 500
            // crops 720x404 starting at x 0, y 500 / 1.5 = 333.
            int startX = (int) (left / scale + (wh[0] - screenWidth / scale) / 2);
            int startY = (int) (top / scale + (wh[1] - screenHeight / scale) / 2);
            //缩放视频画面并裁剪
            int ret = MergeResultChecker.check(
                    MediaInfoUtil.crop(outMp4Path,
                            duiKouOutputPath, (int) (cropWidth), (int) (cropHeight), startX, startY));
            // The temp merge file is deleted and the output path stored only if the crop succeeds;
            // the status code is stored either way.
            if (ret == MergeStatusCodes.SUCCESS) {
                new File(outMp4Path).delete();
                outData.putString(StringDecoder.decode("", ""), duiKouOutputPath);
            }
            outData.putInt(StringDecoder.decode("", ""), ret);
            // 100 is emitted only after the Bundle is filled, which handleResult relies on when
            // reading the path.
            emitter.onNext(100);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception(StringDecoder.decode("", "")));

        }
    }

    public final void processRecording() {
        File outputOrigin = recorder.stopRecord();
        // A missing capture or one under 100 bytes skips encoding and shows the failure dialog.
        if (outputOrigin != null && outputOrigin.exists() && outputOrigin.length() >= 100) {
            // Keeps the screen on during encoding; showSuccess or onDestroy clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Bundle outData = new Bundle();
            // outData is filled on the io thread and read on the main thread in handleResult.
            // Disposal on DESTROY runs the emitter's cancellable, and the loading dialog stays up
            // from subscribe until completion, error or disposal.
            Observable.<Integer>create(emitter -> encodeVideo(outputOrigin, outData, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .doOnSubscribe(disposable -> showLoading(disposable)).doFinally(() -> dismissLoading())
                    .subscribe(result -> handleResult(outData, result)
                            , error -> showError(error));
        } else {
            showFailureDialog();
        }
    }

    private void handleResult(Bundle outData, int result) {
        // Only 100 means finished: a stored path opens the success dialog, otherwise a toast
        // appears. Smaller values are progress and go into the loading dialog's message.
        if (result == 100) {
            if (outData != null && outData.getString(StringDecoder.decode("", "")) != null) {
                showSuccess(outData.getString(StringDecoder.decode("", "")));
            } else {
                ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));
            }
        } else {
            LoadingDialog.getDialog().setMessage(StringDecoder.decode("", "") + result
                    + StringDecoder.decode("", ""));
        }
    }

    private void exitWithoutResult(DialogInterface dialog, int which) {
        // RESULT_CANCELED tells the caller no video was produced.
        setResult(RESULT_CANCELED);
        finish();
    }

    public static void showError(Throwable error) {
        // Shows the error's message as a short toast, including the exception from a failed merge.
        ToastUtils.showShort(error.getMessage());
    }

    private void openMediaList(DialogInterface dialog, int which) {
        // Opens the media list and closes this screen.
        startActivity(new Intent(this, MyMediaActivity.class));
        finish();
    }

    public final void showFailureDialog() {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
                    exitWithoutResult(dialog, which);
                }).show();
    }

    private void closeDialog(DialogInterface dialog, int which) {
        finish();
    }

    public static void dismissLoading() {
        LoadingDialog.dismissLoading();

    }

    private void showLoading(Disposable subscription) {
        LoadingDialog.show(this, R.string.combing_wait);
    }

    public final void showSuccess(final String duiKouOutputPath) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Below Q, the new file is scanned so it appears in the media store; newer versions skip
        // the scan.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{duiKouOutputPath}
                    , null, null);
        }

        File file = new File(duiKouOutputPath);
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(R.string.lookup, (dialog, which) -> openMediaList(dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> closeDialog(dialog, which)).show();
        // The result is set while the dialog is showing, so the path is returned whichever button
        // ends the activity.
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode("", ""), file.getPath());
        setResult(Activity.RESULT_OK, data);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the permission result: OK starts recording after 500 ms with the
        // granted data, and anything else finishes.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler().postDelayed(() -> startRecording(data), 500);
            } else {
                finish();
            }
        }
    }

    private void startRecording(Intent data) {
        // The projection must exist before startVirtualDisplay uses it.
        recorder.initProjection(Activity.RESULT_OK, data);
        // setup camcorder profile
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        if (!TextUtils.isEmpty(quality) && quality.contains(StringDecoder.decode("", ""))) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        } else if (!TextUtils.isEmpty(quality) && quality.contains(StringDecoder.decode("", ""))) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        }
        recorder.startVirtualDisplay(this, audioEnabled, handler, profile);
        // Playback, recording and the animation start back to back so the capture lines up with
        // the video; the animation spans the video's duration.
        int duration = mediaPlayer.getDuration();
        AnimationSet animation = createAnimation(duration);
        mediaPlayer.start();
        recorder.getRecorder().start();
        recorder.setRecording(true);
        textureView.startAnimation(animation);
    }

}
