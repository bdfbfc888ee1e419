/*
 * Plays a local video full-width inside a bordered frame while recording the screen, then turns
 * that recording into a cropped output file. onCreate reads the intent extras and builds the frame
 * drawables. Once the player is prepared, the container is sized to the video and capture
 * permission is requested. A granted result starts the virtual display, playback, the frame
 * animations and the recorder together. Playback completion calls exportVideo, which stops the
 * recorder, merges the recording with the source video through FFmpeg on an io thread, crops the
 * merged file to the container's on-screen rectangle, and reports progress and the result on the
 * main thread.
 */
package com.cyrovia.md5.record.ks;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.arthenica.mobileffmpeg.FFmpeg;
import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import shared.app.core.feature.editor.tool.MediaPathHelper;
import shared.app.core.feature.editor.tool.MediaUtils;
import app.bridevan.ScreenRecorder;
import core.app.main.record.listener.SurfaceTextureListenerAdapter;
import core.app.main.record.listener.AnimatorChainListener;
import core.app.main.util.GradientDrawableFactory;
import app.common.ToastUtils;
import app.util.DialogUtils;
import app.common.DensityUtil;
import router.FileOpener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.arthenica.mobileffmpeg.Config;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Holds the playback, recording and layout state shared by the lifecycle callbacks, the player
 * listeners and the export pipeline; recordManager is whatever ScreenRecorder.getInstance()
 * returns.
 */
public class Ks2RecordActivity extends RxAppCompatActivity {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    public String videoPath;
    public boolean useLandscapeProfile = false;
    public ScreenRecorder recordManager;

    public TextureView textureView;
    public Surface surface;
    public MediaPlayer player;
    public ViewGroup videoContainer;
    public View transBgView;
    public View guangIv;
    public ViewGroup midIv;
    /**
     * Source video size in pixels, filled in when the player is prepared.
     */
    public int videoWidth, videoHeight;
    public String transBgStrokeColor = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String fillColor = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String strokeColor = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Frame border width in pixels; readIntentExtras replaces the 180 default before any drawable
     * or margin uses it.
     */
    public int strokeWidth = 180;
    public String quality;

    /**
     * Created on the main thread in onCreate and handed to startVirtualDisplay.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 19 guard for the layout-fullscreen flag; the API 28 block below lets the window draw
        // into the display cutout on short edges.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
        setContentView(R.layout.activity_record_ks2);
        handler = new Handler();
        ToastUtils.setImmersiveMode(this);
        getSupportActionBar().hide();
        // Must run before the drawables below because it sets strokeWidth and videoPath; with no
        // path the screen shows a toast and closes at once.
        readIntentExtras();
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            finish();
            return;
        }
        textureView = (TextureView) findViewById(R.id.videoView);
        videoContainer = (ViewGroup) findViewById(R.id.rl);
        transBgView = findViewById(R.id.transBgView);
        // The outer frame uses strokeWidth as its stroke, and the same value becomes the inner
        // view's margin below, so the inner box sits just inside the outer border.
        GradientDrawable bgDrawable = GradientDrawableFactory.create(strokeWidth, GradientDrawable.RECTANGLE, Color.WHITE, transBgStrokeColor, fillColor);
        if (Build.VERSION.SDK_INT >= 16) {
            transBgView.setBackground(bgDrawable);
        }
        midIv = (ViewGroup) findViewById(R.id.midIv);
        guangIv = findViewById(R.id.guangIv);
        GradientDrawable midDrawable = GradientDrawableFactory.create(2, GradientDrawable.RECTANGLE, Color.WHITE, strokeColor, fillColor);
        midIv.setBackground(midDrawable);
        ViewGroup.MarginLayoutParams midIvParams = (ViewGroup.MarginLayoutParams) midIv.getLayoutParams();
        midIvParams.setMargins(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        recordManager = ScreenRecorder.getInstance();
        initListener();
    }

    /**
     * Landscape when the boolean extra is true, portrait when it is false or missing.
     */
    public final void readIntentExtras() {
        if (getIntent().getBooleanExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        videoPath = getIntent().getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        quality = getIntent().getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // The frame percentage defaults to 20; with a 1080-pixel window that gives 1080 * 20 / 2 /
        // 100 = 108 pixels of border.
        int trans = getIntent().getIntExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), 20);
        // Border width is half of the given percentage of the window width
        strokeWidth = (int) (DensityUtil.getWindowSize(this).x * trans / 2.0f / 100f);
    }

    /**
     * Rebuilds the player on the surface field, which must already hold the texture's surface.
     * Once prepared, the listener sizes the video container to the screen width and asks for
     * capture permission.
     */
    public void init() {
        try {
            File vFile = new File(videoPath);
            // The toast does not stop the method; a failure while setting the source or preparing
            // lands in the catch below.
            if (!vFile.exists()) {
                Toast.makeText(Ks2RecordActivity.this, Decryptor.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
            // Releases any earlier player so a repeated call does not keep the old one's
            // resources.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(vFile.getAbsolutePath());
            player.setSurface(surface);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(mp -> {
                mp.seekTo(0);
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                int contentWdith = DensityUtil.getScreenWidth(getApplicationContext());
                // Keeps the video's aspect ratio at full screen width: a 1920x1080 video on a
                // 1080-pixel-wide screen gives 1080 * 1080 / 1920 = 607 pixels of height.
                int contentHeight = (int) (videoHeight * contentWdith * 1.0f / videoWidth);
                ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                layoutParams.width = contentWdith;
                layoutParams.height = contentHeight;
                videoContainer.setLayoutParams(layoutParams);
                // Permission is asked only after the container has its final size; the answer
                // comes back through onActivityResult.
                recordManager.requestPermission(Ks2RecordActivity.this);
            });
            // The end of playback is what drives the export.
            player.setOnCompletionListener(mp -> {
                exportVideo();
            });
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public final void initListener() {
        textureView.setSurfaceTextureListener(new SurfaceTextureListenerAdapter(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is handled as the capture grant that initProjection consumes.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // Capture setup runs 500 ms after the result. The virtual display is started
                // before playback, the animations and the recorder, in that order.
                new Handler().postDelayed(() -> {
                    recordManager.initProjection(resultCode, data);
                    // 720p is the default; a quality string matching the first marker gives 480p,
                    // one matching the second gives 1080p, and the first match wins.
                    CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                    if (!TextUtils.isEmpty(quality)) {
                        if (quality.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                        } else if (quality.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                        }
                    }
                    recordManager.startVirtualDisplay(Ks2RecordActivity.this,
                            useLandscapeProfile,
                            handler,
                            profile);
                    player.start();
                    startAnimations();
                    recordManager.getRecorder().start();
                    recordManager.setRecording(true);
                }, 500);
            } else {
                // A denied capture request closes the screen.
                finish();
            }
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
    public void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that exportVideo may have set, and stops any recording
        // still running.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (recordManager != null) {
            recordManager.stopRecord();
        }
        if (player != null) {
            player.release();
        }
    }

    public final void showResultDialog(String outputPath) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Asks the media scanner to index the new file so other apps can find it.
        MediaScannerConnection.scanFile(
            getApplicationContext(),
            new String[]{outputPath},
            null,
            null
        );
        File file = new File(outputPath);
        new AlertDialog.Builder(Ks2RecordActivity.this)
                .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
                    FileOpener.playUrl(this, file.getName(), file.getAbsolutePath());
                    finish();
                })
                .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> finish())
                .show();
        // The result is set before either button calls finish, so the caller receives the path
        // with RESULT_OK whichever button is pressed.
        Intent intent = new Intent();
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), file.getPath());
        setResult(RESULT_OK, intent);
    }

    public final void showCancelDialog() {
        new AlertDialog.Builder(Ks2RecordActivity.this)
                .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
                    // Reached when the recording is missing or too small; the caller gets
                    // RESULT_CANCELED.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    public final void startAnimations() {
        // Sweeps guangIv from -200 to 1280 over 800 ms after a 500 ms delay.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(guangIv, Decryptor.decrypt(new byte[]{}, new byte[]{}), -200, 1280).setDuration(800);
        oa1.setStartDelay(500);
        // Moves midIv out to strokeWidth and back to 0 over 800 ms.
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(midIv, Decryptor.decrypt(new byte[]{}, new byte[]{}), 0, strokeWidth, 0).setDuration(800);
        // Each animator is handed to the other's listener so the two are linked; only oa1 is
        // started here.
        oa2.addListener(new AnimatorChainListener(this, oa1));
        oa1.addListener(new AnimatorChainListener(this, oa2));
        oa1.start();
    }

    public final void exportVideo() {
        final File file = recordManager.stopRecord();
        // A null, missing or under-100-byte recording is treated as failed, so no export is
        // attempted.
        if (file == null || !file.exists() || file.length() < 100) {
            showCancelDialog();
            return;
        }
        // Keeps the screen on through the export; showResultDialog or onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = new Bundle();
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            String combineVideoPath = MediaPathHelper.newVideoPath();
            // FFmpeg.execute returns 0 on success, and the raw recording is deleted only then.
            if (0 == FFmpeg.execute(MediaUtils.buildMergeCommand(file.getPath(), videoPath, combineVideoPath))) {
                file.delete();
                String outPutPath = MediaPathHelper.newVideoPath();
                int[] videoSize = MediaUtils.getVideoSize(combineVideoPath);
                Point screenP = DensityUtil.getScreenSize(Ks2RecordActivity.this);
                // Example: a 1080x2340 screen and a 720x1280 video give 2340/1280 = 1.83 against
                // 1080/720 = 1.5, so the larger value, 1.83, is the scale.
                int w = screenP.x;
                int h = screenP.y;
                // Scale at which the video covers the screen
                float scale = h * 1.0f / videoSize[1] > w * 1.0f / videoSize[0] ? h * 1.0f / videoSize[1] : w * 1.0f / videoSize[0];
                long duration = MediaUtils.getDuration(combineVideoPath);
                // Resets the statistics so time left over from an earlier FFmpeg run does not feed
                // this progress.
                Config.resetStatistics();
                Config.enableStatisticsCallback(progress -> {
                    int time = progress.getTime();
                    // At 3000 ms of a 12000 ms video this emits 25. Values stop below 100, which
                    // is kept as the done signal.
                    if (time < duration) {
                        emitter.onNext((int) (time * 100.0f / duration));
                    }
                });
                // Disposing the stream, for example on destroy, removes the progress callback.
                emitter.setCancellable(() -> Config.enableStatisticsCallback(null));
                int left = videoContainer.getLeft();
                int top = videoContainer.getTop();
                int width = videoContainer.getWidth();
                int height = videoContainer.getHeight();

                // Map the on-screen container rectangle to video pixel coordinates
                int realLeft = (int) ((videoSize[0] - w / scale) / 2.0f + left / scale);
                int realTop = (int) ((videoSize[1] - h / scale) / 2.0f + top / scale);
                int realWidth = (int) (width / scale);
                int realHeight = (int) (height / scale);
                Log.i(TAG, Decryptor.decrypt(new byte[]{}, new byte[]{}) + realWidth
                        + Decryptor.decrypt(new byte[]{}, new byte[]{}) + realHeight
                        + Decryptor.decrypt(new byte[]{}, new byte[]{}) + realLeft
                        + Decryptor.decrypt(new byte[]{}, new byte[]{}) + realTop);
                int ret = FFmpeg.execute(
                        MediaUtils.buildCropCommand(combineVideoPath,
                                outPutPath,
                                realWidth,
                                realHeight,
                                realLeft,
                                realTop));
                // The merged intermediate is deleted only after a successful crop; on failure it
                // remains and the bundle holds no output path.
                if (0 == ret) {
                    File combineFile = new File(combineVideoPath);
                    combineFile.delete();
                    bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), outPutPath);
                }
                bundle.putInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), ret);
                // 100 tells the subscriber that work is finished, whatever the crop result was.
                emitter.onNext(100);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception(Decryptor.decrypt(new byte[]{}, new byte[]{})));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> DialogUtils.showProgress(this, Decryptor.decrypt(new byte[]{}, new byte[]{})))
                .doFinally(() -> DialogUtils.dismissProgress())
                .subscribe(integer -> {
                    // 100 shows the result dialog when the crop produced a path, or a toast when
                    // it did not; any other value updates the progress message.
                    if (integer == 100) {
                        if (bundle != null && bundle.getString(Decryptor.decrypt(new byte[]{}, new byte[]{})) != null) {
                            showResultDialog(bundle.getString(Decryptor.decrypt(new byte[]{}, new byte[]{})));
                        } else {
                            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        }
                    } else {
                        DialogUtils.getProgressDialog().setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}) + String.valueOf(integer)
                                + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                }, throwable -> {
                    // A merge failure arrives here and its message is shown as a toast.
                    ToastUtils.showShort(throwable.getMessage());
                });

    }

}
