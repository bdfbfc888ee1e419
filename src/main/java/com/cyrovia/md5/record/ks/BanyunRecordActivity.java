/*
 * Plays a video from the intent on a TextureView, screen-records it under a zoom-then-pan
 * animation, and turns the capture into a cropped clip. When the player is prepared, rl is sized
 * and capture permission is requested. The permission result in onActivityResult then starts the
 * virtual display, playback, recording and the animation together. When playback completes,
 * compressVideo stops recording, merges the capture with the source through FFmpeg, crops it to
 * rl's on-screen area on an io thread, and reports progress in a dialog. setSurface must run
 * before initPlayer, because init hands the stored surface to the player.
 */
package com.cyrovia.md5.record.ks;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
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

import lifecycle.RxLifecycleUtils;
import app.common.DensityUtil;
import shared.app.core.Decryptor;
import shared.app.core.feature.editor.tool.MediaPathHelper;
import shared.app.core.feature.editor.tool.MediaUtils;
import app.bridevan.ScreenRecorder;
import app.video.core.record.surface.RecordSurfaceListener;
import app.util.DialogUtils;
import app.common.ToastUtils;
import router.FileOpener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.arthenica.mobileffmpeg.FFmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BanyunRecordActivity extends RxAppCompatActivity {
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public boolean isBgChgCb;
    public TextureView textureView;
    public ScreenRecorder recorder;
    public MediaPlayer mediaPlayer;
    public RelativeLayout rl;
    public String videoPath;
    public String quality;
    public Handler handler;
    /**
     * speed shortens the zoom phase in createAnimation and direction picks the pan corner; both
     * come from intent extras, with defaults 35 and 4.
     */
    public int speed, direction;
    /**
     * pivotX and pivotY are fractions of the view's size, and scale is the final zoom factor.
     */
    public float pivotX, pivotY, scale;
    public int videoWidth, videoHeight;
    public Surface surface;
    /**
     * Passed to startVirtualDisplay; nothing in this class sets it to true.
     */
    public boolean keepAudio = false;

    // Stores the surface the player renders to.
    public static Surface setSurface(BanyunRecordActivity activity, Surface surface) {
        // init reads this field, so it has to be set before initPlayer, or the player is given a
        // null surface.
        activity.surface = surface;
        return surface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //android 刘海屏设置
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_banyun_record);
        // Created on the main thread and handed to the recorder when the virtual display starts.
        handler = new Handler();
        ToastUtils.setImmersiveMode(this);
        getSupportActionBar().hide();
        loadIntentArgs();
        // Without a path there is nothing to play, so the activity finishes before any view or
        // listener is set up.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            finish();
            return;
        }
        textureView = (TextureView) findViewById(R.id.videoView);
        rl = (RelativeLayout) findViewById(R.id.rl);
        recorder = ScreenRecorder.getInstance();
        initListener();
    }

    public final void loadIntentArgs() {
        // Orientation is locked from a boolean extra before the other values are read; isBgChgCb
        // is only stored here.
        boolean isbgLandscape = getIntent().getBooleanExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), false);
        isBgChgCb = getIntent().getBooleanExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), false);
        if (isbgLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        videoPath = getIntent().getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        quality = getIntent().getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        int scalePercent = getIntent().getIntExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), 35);
        // The default extra of 50 becomes 0.5, a pivot at the view's centre.
        pivotX = getIntent().getIntExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), 50) * 1.0f / 100;
        pivotY = getIntent().getIntExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), 50) * 1.0f / 100;
        speed = getIntent().getIntExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), 35);
        direction = getIntent().getIntExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), 4);
        // The percent extra is divided by 25, so the default 35 gives 1.4x and 25 leaves the size
        // unchanged.
        scale = scalePercent * 1.0f / 25; // 放大的倍数
    }

    public final void init() {
        try {
            File file = new File(videoPath);
            // A missing file only raises a toast and setup goes on; any exception from setup or
            // prepare lands in the catch, which finishes the activity.
            if (!file.exists())
                Toast.makeText(this, Decryptor.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            // Releasing any earlier player keeps repeated init calls from leaving an old
            // MediaPlayer alive.
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.seekTo(0);
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                int widthSize = DensityUtil.getScreenWidth(this.getApplicationContext());
                // The height keeps the video's aspect ratio at full screen width: a 1920x1080
                // video on a 1080 px wide screen gives 1080*1080/1920 = 607 px.
                int heightSize = (int) ((videoHeight * widthSize * 1.0f) / videoWidth);
                ViewGroup.LayoutParams lp = rl.getLayoutParams();
                lp.width = widthSize;
                lp.height = heightSize;
                rl.setLayoutParams(lp);
                // Capture permission is requested only once the player is ready and rl has its
                // size.
                recorder.requestPermission(BanyunRecordActivity.this);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                // The end of playback is what ends the recording, because compressVideo stops the
                // recorder before processing.
                compressVideo();
            });
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public final void initListener() {
        textureView.setSurfaceTextureListener(new RecordSurfaceListener(this));
    }

    public final void compressVideo() {
        final File outFile = recorder.stopRecord();

        // 如果录音文件为空或者文件大小小于100字节，给出提示
        if (null == outFile || !outFile.exists() || outFile.length() < 100) {
            showCancelDialog();
            return;
        } else {
            // Keeps the screen awake through the FFmpeg work; showSaveDialog and onDestroy clear
            // the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        final Bundle outBundle = new Bundle();
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            String storePath = MediaPathHelper.newVideoPath();// 局部缓存路径
            // The first pass merges the screen capture with the source video into a temporary
            // file. FFmpeg returns 0 on success, and the capture is deleted only then.
            int ret = FFmpeg.execute(MediaUtils.buildMergeCommand(outFile.getPath(), videoPath, storePath));
            if (ret == 0) {
                outFile.delete();
            } else {
                // The error ends the stream, and the subscriber shows its message as a toast.
                emitter.onError(new Exception(Decryptor.decrypt(new byte[]{}, new byte[]{})));
                return;
            }
            String outPath = MediaPathHelper.newVideoPath(); // 最终输出路径
            int[] sizeBefore = MediaUtils.getVideoSize(storePath); // 压缩前视频的尺寸
            Point size = DensityUtil.getScreenSize(BanyunRecordActivity.this);
            int screenWidth = size.x;
            int screenHeight = size.y;
            long duration = MediaUtils.getDuration(storePath); // 压缩前视频时长
            Config.resetStatistics();
            // Progress is FFmpeg's processed time as a percent of the merged clip's duration: 3000
            // ms of 10000 ms gives 30. Values are sent only while time is below duration, so 100
            // stays reserved for the final completion signal.
            Config.enableStatisticsCallback(statistics -> {
                int time = statistics.getTime();
                int totalRatio = (int) (time * 100.0F / duration);
                if (time < duration) {
                    emitter.onNext(totalRatio);
                }
            });
            // Removing the callback on dispose stops progress from reaching a disposed emitter.
            emitter.setCancellable(() -> Config.enableStatisticsCallback(null));
            // 获取rl的参数
            int rlLeft = rl.getLeft();
            int rlTop = rl.getTop();
            int rlWidth = rl.getWidth();
            int rlHeight = rl.getHeight();
            // 跟屏幕对齐的缩放比
            float zoom = screenHeight * 1.0f / sizeBefore[1] > 1.0f * screenWidth / sizeBefore[0] ? screenHeight * 1.0f / sizeBefore[1] : 1.0f * screenWidth / sizeBefore[0];
            // 获取裁剪的x轴，y轴，高，宽
            int x = (int) ((sizeBefore[0] - (screenWidth / zoom)) / 2 + (rlLeft / zoom));
            int y = (int) ((sizeBefore[1] - (screenHeight / zoom)) / 2 + (rlTop / zoom));
            int w = (int) (rlWidth / zoom);
            int h = (int) (rlHeight / zoom);
            ret = FFmpeg.execute(MediaUtils.buildCropCommand(storePath, outPath, w, h, x, y)); // 裁剪视频
            // The output path goes into the bundle only when the crop succeeds, and the subscriber
            // shows a failure toast when it is absent.
            if (ret == 0) {
                new File(storePath).delete();
                outBundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), outPath);
            }
            // The FFmpeg return code is stored even on failure, and 100 is emitted in both cases
            // to mark the end.
            outBundle.putInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), ret);
            emitter.onNext(100);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe((Consumer<Disposable>) disposable -> DialogUtils.showProgress(BanyunRecordActivity.this, Decryptor.decrypt(new byte[]{}, new byte[]{}))).doFinally(() -> DialogUtils.dismissProgress()).subscribe(value -> {
            // 100 means the pipeline finished; whether it succeeded is read from the bundle.
            if (value == 100) {
                //如果转换进度为100，说明转码成功
                if (null != outBundle && outBundle.getString(Decryptor.decrypt(new byte[]{}, new byte[]{})) != null) {
                    showSaveDialog(outBundle.getString(Decryptor.decrypt(new byte[]{}, new byte[]{})));
                } else {
                    ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                }
            } else {
                // 否则更新提示界面的进度
                DialogUtils.getProgressDialog().setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}) + value + Decryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }, throwable -> {
            ToastUtils.showShort(throwable.getMessage());
        });
    }

    public final void showSaveDialog(String path) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Scanning makes the new clip visible to other apps through the media store.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
        File file = new File(path);
        new AlertDialog.Builder(this).setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{})).setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{})).setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
            FileOpener.playUrl(this, file.getName(), file.getAbsolutePath());
            finish();
        }).setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> finish()).show();
        // The result and path are set at once, before either button is pressed; both buttons
        // finish the activity, so the caller receives RESULT_OK either way.
        Intent intent = new Intent();
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), file.getPath());
        setResult(RESULT_OK, intent);
    }

    public final void showCancelDialog() {
        new AlertDialog.Builder(this).setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{})).setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{})).setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
            setResult(RESULT_CANCELED);
            finish();
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 is handled here, and a refusal finishes the activity.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                new Handler().postDelayed(() -> {
                    recorder.initProjection(resultCode, data);
                    // Quality defaults to 720p; if quality contains the first decrypted token it
                    // picks 480p, otherwise the second token picks 1080p.
                    CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                    if (!TextUtils.isEmpty(quality)) {
                        if (quality.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                        } else if (quality.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                        }
                    }
                    // The virtual display is set up first, then playback, recording and the
                    // animation start back to back, so the capture covers the video from its
                    // start.
                    recorder.startVirtualDisplay(this, keepAudio, handler, profile);
                    // The animation length follows the player's duration, so the pan ends when
                    // playback does.
                    AnimationSet animationSet = createAnimation(mediaPlayer.getDuration());
                    mediaPlayer.start();
                    recorder.getRecorder().start();
                    recorder.setRecording(true);
                    textureView.startAnimation(animationSet);
                }, 500);
            } else {
                finish();
            }
        }
    }

    public final AnimationSet createAnimation(int duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, scale, 1.0F, scale, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        // A higher speed shortens the zoom: the default 35 gives 2000 - 420 = 1580 ms, and 100
        // gives 800 ms.
        int zoomDuration = 2000 - speed * 12; // 放大时间
        scaleAnimation.setDuration(zoomDuration);
        float offsetX, offsetY;
        // Offsets are fractions of the view's own size. 1 pans right and down, 2 left and down, 3
        // right and up, 4 left and up, and any other value falls back to case 1.
        switch (direction) {
            case 1:
                offsetX = 0.1f;
                offsetY = 0.1f;
                break;
            case 2:
                offsetX = -0.1f;
                offsetY = 0.1f;
                break;
            case 3:
                offsetX = 0.1f;
                offsetY = -0.1f;
                break;
            case 4:
                offsetX = -0.1f;
                offsetY = -0.1f;
                break;
            default:
                offsetX = 0.1f;
                offsetY = offsetX;
                break;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, offsetX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, offsetY);
        // The pan starts when the zoom ends and fills the rest of playback: a 10000 ms video at
        // speed 35 gets a 1580 ms zoom, then an 8420 ms pan.
        translateAnimation.setStartOffset(zoomDuration);
        translateAnimation.setDuration(duration - zoomDuration);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        // fillAfter keeps the view zoomed and shifted after the set ends instead of snapping back.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计页  面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the keep-on flag in case compression was still running.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (null != recorder) {
            // Stops a capture that may still be running when the screen closes early, then
            // releases the player.
            recorder.stopRecord();
        }
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
    }

    public static void initPlayer(BanyunRecordActivity activity) {
        // Static entry point that starts player setup; setSurface has to have run first.
        activity.init();
    }
}
