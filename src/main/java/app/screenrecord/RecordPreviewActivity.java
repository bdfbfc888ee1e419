/*
 * Plays a chosen video full-width inside a preview frame while recording the screen, zooms and
 * pans the frame with a view animation, then turns the recording into a cropped video file. After
 * the surface is ready, init prepares a MediaPlayer, and onPlayerPrepared sizes the frame and asks
 * the recorder for capture permission. A granted result starts playback, recording and the
 * animation together. When playback ends, processRecording stops the recorder and runs
 * cropVideoFile on an io thread, which reports percent progress back to the main thread until 100
 * signals the final result held in a shared Bundle.
 */
package app.screenrecord;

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

import app.R;

import app.common.DensityUtil;

import app.media.MediaTabActivity;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import compat.DisplayCutoutHelper;

import app.bridevan.ScreenRecorder;

import app.common.ToastUtils;
import app.util.DialogUtils;
import app.util.ScreenUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.ffmpeg.ReturnCodeParser;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.CommandBuilder;

import lifecycle.RxLifecycleUtils;

import java.io.File;
import java.io.IOException;

public class RecordPreviewActivity extends RxAppCompatActivity {

    private static final int REQUEST_MEDIA_PROJECTION = 11;
    /**
     * Created in onCreate and handed to the recorder when the virtual display starts.
     */
    public Handler handler;

    /**
     * Read from the "isBgChgCb" extra.
     */
    public boolean bgChangeCallback;

    public MediaPlayer mediaPlayer;
    public TextureView textureView;
    public RelativeLayout previewLayout;
    public ScreenRecorder recorder;
    public Surface surface;

    public int videoWidth, videoHeight;           //宽高
    /**
     * Chooses the pan direction in createPlaybackAnimation; 1 to 4 pick a corner, and any other
     * value pans like 1.
     */
    public int area;                              //移动方向
    /**
     * Shortens the zoom phase by 12 ms per unit, so the default 35 gives 2000 - 420 = 1580 ms.
     */
    public int speed;                             //移动速度
    public boolean recordAudio = false;

    /**
     * Zoom factor from the "scale" extra divided by 25, so the default 35 gives 1.4.
     */
    public float scale;                   //放大倍数
    /**
     * Pivot of the zoom as a fraction of the view's size, from percent extras, so 50 becomes 0.5,
     * the centre.
     */
    public float xTranslate, yTranslate;  //缩放中心点的水平、垂直比例

    public String videoPath;              //原视频文件路径
    public String quality;

    private void showLoading(Disposable d) {
        DialogUtils.showProgressWithResId(RecordPreviewActivity.this, R.string.loading);
    }

    public static void dismissLoading(){
        DialogUtils.dismissProgress();
    }

    /**
     * Values below 100 only update the progress dialog text. Exactly 100 is sent once, after
     * cropVideoFile has written the bundle, so a missing "rsVideo" entry at that point means the
     * final cut failed.
     */
    private void onProgressUpdate(Bundle bundle, Integer progress) {
        if (progress ==100) {
            if (bundle == null || bundle.getString("rsVideo") == null) {
                ToastUtils.show(getApplicationContext(), "处理失败");
            } else {
                showSaveSuccess(bundle.getString("rsVideo"));
            }
        } else {
            DialogUtils.getProgressDialog().setMessage("当前进度:"+progress+"%");
        }
    }

    public static void onProcessError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    /**
     * 确认录制出错提示，取消并关闭页面
     * @param dialog    dialog
     * @param which     which
     */
    private void onCancelClick(DialogInterface dialog, int which) {
        // Called only from the recording error dialog, so the caller sees RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 打开相册
     * @param dialog    dialog
     * @param which     which
     */
    private void openHome(DialogInterface dialog, int which) {
        // By now showSaveSuccess has already set RESULT_OK, so finishing here keeps that result.
        startActivity(new Intent(this, MediaTabActivity.class));
        finish();
    }

    /**
     * 点击取消，关闭页面
     * @param dialog    dialog
     * @param which     which
     */
    private void onExitClick(DialogInterface dialog, int which) {
        finish();
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        mp.seekTo(0);
        //按视频比例调整预览区域尺寸
        videoWidth = mp.getVideoWidth();
        // The frame is screen-wide and keeps the video's aspect ratio; for example a 1920x1080
        // video on a 1080-pixel-wide screen gives a height of 1080*1080/1920 = 607.
        videoHeight = mp.getVideoHeight();
        int width = DensityUtil.getScreenWidth(getApplicationContext());
        int height = (int) (width*videoHeight*1.0f/videoWidth);
        ViewGroup.LayoutParams layoutParams = previewLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        previewLayout.setLayoutParams(layoutParams);

        // Recording can only begin after this request is granted, which onActivityResult handles.
        recorder.requestPermission(this);
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        processRecording();
    }

    /**
     * 设置播放原视频和录制视频
     * @param data  data
     */
    private void startRecordedPlayback(Intent data) {
        // Chooses the capture profile from the quality text: "480" is checked first, then "1080",
        // and anything else, including null or empty, stays at 720p.
        recorder.initProjection(Activity.RESULT_OK, data);
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        if (!TextUtils.isEmpty(quality)) {
            if (quality.contains("480")) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            } else if (quality.contains("1080")) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
            }
        }
        recorder.startVirtualDisplay(this, recordAudio, handler, profile);
        // Built from the player's duration before playback starts, so the pan phase ends as the
        // video ends.
        AnimationSet animationSet = createPlaybackAnimation(mediaPlayer.getDuration());
        // Playback and recording start back to back and only then is the animation started, so the
        // capture holds the whole playback and the animated frame.
        mediaPlayer.start();
        recorder.getRecorder().start();
        recorder.setRecording(true);
        textureView.startAnimation(animationSet);
    }

    /**
     * Turns FFmpeg elapsed time into a percent of the file's duration; for example 2500 ms of
     * 10000 ms emits 25. Values at or past the duration are dropped, so 100 only ever comes from
     * cropVideoFile's final signal.
     */
    public static void reportCropProgress(long milli, ObservableEmitter<Integer> emitter, Statistics statistics) {
        double cost = statistics.getTime();
        if (cost < milli) {
            emitter.onNext((int) (cost * 100 / milli));
        }
    }

    /**
     * Runs on an io thread. The first command takes the recording and the source video into a
     * cache file; on success the recording is deleted, otherwise the stream fails and nothing
     * further runs.
     */
    private void cropVideoFile(File file, Bundle bundle, ObservableEmitter<Integer> emitter) throws IOException {
        String hechengMp4 = MediaFiles.newCacheFilePath();
        int code = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildClipArgs(file.getPath(), videoPath, hechengMp4));
        if (code == ReturnCode.SUCCESS) {
            file.delete();
        } else {
            emitter.onError(new Exception("合成声音失败"));
            return;
        }
        String path = MediaFiles.createVideoPath();
        int[] params = CommandBuilder.getFileVideoSize(hechengMp4);
        Point point = ScreenUtils2.getActivityScreenSize(RecordPreviewActivity.this);
        int scrWidth = point.x;
        int scrHeight = point.y;

        long times = CommandBuilder.getFileDurationMillis(hechengMp4);
        // Progress is only reported for the second command; cancelling the stream clears the
        // callback again.
        FFmpegKitConfig.enableStatisticsCallback(statistics -> reportCropProgress(times, emitter, statistics));
        emitter.setCancellable(() -> FFmpegKitConfig.enableStatisticsCallback(null));

        // 按屏幕与视频的比例，换算预览区域在视频中的裁剪位置
        int qLeft = previewLayout.getLeft();
        int qTop = previewLayout.getTop();
        int qWid = previewLayout.getWidth();
        int qHei = previewLayout.getHeight();
        float ratio;
        // Uses the larger screen-to-video factor and assumes the video is centred with its
        // overflow split evenly. For example, on a 1080x2400 screen with a 720x1280 video,
        // 2400/1280 = 1.875 beats 1080/720 = 1.5. A frame at left 0, top 600, 1080 wide and 607
        // high then maps to x = (720 - 576)/2 = 72, y = 0 + 320 = 320, width 576 and height 323.
        if (scrHeight * 1.0f / params[1] > scrWidth * 1.0f / params[0]) {
            ratio = scrHeight * 1.0f / params[1];
        } else {
            ratio = scrWidth * 1.0f / params[0];
        }
        int nX = (int) (((params[0] - scrWidth / ratio) / 2) + (qLeft / ratio));
        int nY = (int) (((params[1] - scrHeight / ratio) / 2) + (qTop / ratio));
        int nH = (int) (qHei / ratio);
        int nW = (int) (qWid / ratio);
        int exeRs = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildCutArgs(hechengMp4, path, nW, nH, nX, nY));
        // Only on success is the cache file deleted and the output path stored; the result code is
        // stored either way.
        if (exeRs == ReturnCode.SUCCESS) {
            new File(hechengMp4).delete();
            bundle.putString("rsVideo", path);
        }
        bundle.putInt("exeRs", exeRs);
        // Bundle entries are written before this emit, so the main thread reads them completely
        // when it handles 100.
        emitter.onNext(100);
        emitter.onComplete();
    }

    public final void processRecording() {
        File srcFile = recorder.stopRecord();
        // A missing recording, or one under 100 bytes, is treated as a failed capture, and the
        // error dialog is shown instead of processing.
        if (srcFile == null || !srcFile.exists() || srcFile.length() < 100) {
            showRecordError();
            return;
        }
        // Keeps the screen on during processing; the flag is cleared in showSaveSuccess and
        // onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = new Bundle();
        Observable<Integer> observable = Observable.create(emitter ->
                cropVideoFile(srcFile, bundle, emitter));
        // The stream is disposed when the activity is destroyed. The loading dialog opens on
        // subscribe and closes on completion, error or disposal. Errors such as a failed first
        // command only show their message.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doFinally(() -> dismissLoading())
                .subscribe(
                        (Object arg2) -> onProgressUpdate(bundle, (Integer) arg2),
                        throwable -> onProcessError(throwable));
    }

    public final void showRecordError(){
        new AlertDialog.Builder(RecordPreviewActivity.this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("录制屏幕出错了，返回到首页再次进入即可，尤其是OPPO手机")
                .setPositiveButton("知道了", this::onCancelClick)
                .show();
    }

    public final void showSaveSuccess(String path) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Below Android Q the new file is handed to the media scanner so it appears in the
        // gallery.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{path}, null, null);
        }

        File file = new File(path);
        new AlertDialog.Builder(RecordPreviewActivity.this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("处理完毕，相册中查看。")
                .setPositiveButton(R.string.open, this::openHome)
                .setNegativeButton(android.R.string.cancel, this::onExitClick)
                .show();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("videoFile", file.getPath());
        // Set after the dialog appears, so whichever button is pressed finishes with RESULT_OK and
        // the "videoFile" path.
        setResult(Activity.RESULT_OK, resultIntent);
    }

    public final void init() {
        try {
            File tempFile = new File(videoPath);
            // A missing file only shows a toast and does not return; any exception while setting
            // up the player shows a toast and finishes.
            if (!tempFile.exists()) {
                Toast.makeText(RecordPreviewActivity.this, "文件路径错误", Toast.LENGTH_SHORT).show();
            }

            // The surface can become available again after being destroyed, so an earlier player
            // is released before a new one is made.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(tempFile.getAbsolutePath());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//媒体数据，需要的流类型
            mediaPlayer.setOnPreparedListener(this::onPlayerPrepared);
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            // Prepared synchronously on the main thread; the prepared listener then sizes the
            // frame and requests recording permission.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getApplicationContext(), "视频文件不合法");
            finish();
        }
    }

    /**
     * 准备绘制surface监听器
     */
    public final void initListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The player is rebuilt for every new surface texture, because init binds it to
                // this surface.
                surface = new Surface(surfaceTexture);
                init();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (surface != null) {
                    surface.release();
                }
                surface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // surface is released here.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the REQUEST_MEDIA_PROJECTION code is handled. A grant starts recording 500 ms later
        // on a new main-thread Handler, and a refusal closes the page.
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler().postDelayed(() ->
                        startRecordedPlayback(data), 500);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentapiVersion = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (currentapiVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 设置延伸到刘海区显示
            DisplayCutoutHelper.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.activity_recorder_preview);
        handler = new Handler();

        ToastUtils.setImmersiveMode(this);
        getSupportActionBar().hide();
        readIntentExtras();
        // Returns before the views and recorder are looked up, so those fields stay null;
        // onDestroy checks recorder for this case.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.show(getApplicationContext(), "视频文件不合法");
            finish();
            return;
        }
        textureView = this.findViewById(R.id.ta_show);
        previewLayout = this.findViewById(R.id.preview);
        recorder = ScreenRecorder.getInstance();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (recorder != null) {
            // Called even when no recording is running; its returned file is ignored here.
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

    public final AnimationSet createPlaybackAnimation(int playbackMillis) {
        // Zooms from 1 to scale around the pivot given by xTranslate and yTranslate, each a
        // fraction of the view's own size.
        Animation scaleAnimation = new ScaleAnimation(1, scale,
                1, scale,
                Animation.RELATIVE_TO_SELF, xTranslate,
                Animation.RELATIVE_TO_SELF, yTranslate);
        int scaleMillis = 2000 - speed * 12;
        scaleAnimation.setDuration(scaleMillis);

        // 动画移动类型
        float xOffset1 = 0f, xOffset2 = 0f;
        float yOffset1 = 0f, yOffset2 = 0f;
        // Offsets are fractions of the view's own size, ending 10% away, with positive y moving
        // down: 1 pans right and down, 2 left and down, 3 right and up, 4 left and up, and any
        // other value matches 1.
        switch (area) {
            case 1:
                xOffset1 = 0;
                xOffset2 = 0.1f;
                yOffset1 = 0;
                yOffset2 = 0.1f;
                break;
            case 2:
                xOffset1 = 0;
                xOffset2 = -0.1f;
                yOffset1 = 0;
                yOffset2 = 0.1f;
                break;
            case 3:
                xOffset1 = 0;
                xOffset2 = 0.1f;
                yOffset1 = 0;
                yOffset2 = -0.1f;
                break;
            case 4:
                xOffset1 = 0;
                xOffset2 = -0.1f;
                yOffset1 = 0;
                yOffset2 = -0.1f;
                break;
            default:
                xOffset1 = 0;
                xOffset2 = 0.1f;
                yOffset1 = 0;
                yOffset2 = 0.1f;
                break;
        }

        //平移动画
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, xOffset1,
                Animation.RELATIVE_TO_SELF, xOffset2,
                Animation.RELATIVE_TO_SELF, yOffset1,
                Animation.RELATIVE_TO_SELF, yOffset2);
        // The pan waits for the zoom to finish and fills the rest of the playback. For example,
        // 10000 ms of video with speed 35 gives a 1580 ms zoom and then an 8420 ms pan.
        translateAnimation.setStartOffset(scaleMillis);
        translateAnimation.setDuration(playbackMillis - scaleMillis);

        //合集动画
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(scaleAnimation);
        animSet.addAnimation(translateAnimation);
        // Keeps the final zoom and offset on the view after the animation ends rather than
        // snapping back.
        animSet.setFillAfter(true);
        return animSet;
    }

    public final void readIntentExtras() {
        boolean isLand = getIntent().getBooleanExtra("isLand", false);
        bgChangeCallback = getIntent().getBooleanExtra("isBgChgCb", false);

        if (isLand) {
            // Orientation follows the "isLand" extra, which defaults to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        videoPath = getIntent().getStringExtra("path");
        quality = getIntent().getStringExtra("quality");

        // Defaults are scale 35, pivot 50% by 50%, speed 35 and area 4, which pans left and up.
        int scaleLevel = getIntent().getIntExtra("scale", 35);
        xTranslate = getIntent().getIntExtra("xTran", 50) * 1f / 100;
        yTranslate = getIntent().getIntExtra("yTran", 50) * 1f / 100;
        speed = getIntent().getIntExtra("speed", 35);
        area = getIntent().getIntExtra("area", 4);
        scale = scaleLevel * 1f / 25;
    }

}
