/*
 * Plays a chosen video full-screen while capturing the screen with a shared ScreenRecorder, then
 * offers the captured file to the user. onCreate reads the launch extras and asks the recorder for
 * capture permission. The grant comes back with request code 11 and starts recording, starts
 * playback and starts a loop that redraws a blurred frame of the current position as the
 * background. When playback completes, the recording is stopped, and either a result dialog or a
 * failure dialog decides how the screen closes. The recorder and the optional timer are kept in
 * fields so onDestroy can release them.
 */
package com.cyrovia.md5.record;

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
import com.cyrovia.md5.app.videoeditor.ReplaceAudioActivity;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import app.bridevan.BrideVanController;
import app.bridevan.ScreenRecorder;

import java.io.File;
import java.util.Timer;

import app.util.FileHelper;
import app.common.ToastUtils;

import r5.StringDecoder;

import compat.DisplayCutoutHelper;

import lifecycle.RxLifecycleUtils;

import router.FileOpener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecordVideoActivity extends RxAppCompatActivity {
    public static final String STRING_CONSTANT = StringDecoder.decode("", "");


    /**
     * Divisor applied to both sides of a frame before blurring; with 8, a 1920x1080 frame becomes
     * 240x135.
     */
    public int sampleFactor = 8;
    public boolean frameGrabEnabled;
    public boolean timerEnabled;
    public boolean audioEnabled;
    public ScreenRecorder recorder;
    public String videoPath;
    public Handler handler;
    public Timer timer;
    public Bundle extras;
    public ViewGroup backgroundView;
    public VideoView videoView;
    public ImageView placeholderView;


    public final void initData() {

    }


    public final void initListener() {
        videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));
    }


    /**
     * Opens the video at videoPath, grabs the frame at the given millisecond position, and
     * releases the retriever in every case. The position is scaled to the microseconds
     * getFrameAtTime expects, so 2500 ms becomes 2,500,000 µs. A caught retriever error is printed
     * and then replaced by a thrown Exception, which reaches logError through the subscriber.
     */
    private Bitmap extractFrame(final int position, Integer sampleFactor) throws Exception {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            return mediaMetadataRetriever.getFrameAtTime(position * 1000L);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        throw new Exception(StringDecoder.decode("", ""));
    }


    /**
     * Runs one frame extraction on the io scheduler and delivers the bitmap on the main thread.
     * applyBlurredBackground then calls back here with the new playback position, so the
     * background keeps refreshing. The loop ends when frameGrabEnabled is false, when a step
     * fails, or when the lifecycle binding ends the chain.
     */
    public final void loadBlurredFrame(final int currentPositionInVideo) {
        if (!frameGrabEnabled) {
            return;
        }

        Observable
                .just(currentPositionInVideo)
                .map(value -> extractFrame(currentPositionInVideo, value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(this::applyBlurredBackground, RecordVideoActivity::logError);
    }


    /**
     * Downscales the frame before blurring, so the blur runs on a small bitmap that is then
     * stretched as the background. Any throwable is printed and stops the refresh loop, because
     * the next request is never made. A null frame causes this, and so does a frame narrower than
     * sampleFactor, which gives a zero width that createScaledBitmap rejects.
     */
    private void applyBlurredBackground(final Bitmap thumbnailBitmap) {
        try {
            int intervalWidth = thumbnailBitmap.getWidth() / sampleFactor;
            int intervalHeight = thumbnailBitmap.getHeight() / sampleFactor;
            final Bitmap lowBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, intervalWidth, intervalHeight, false);
            Bitmap blurredBitmap = Utils.fastBlur(lowBitmap, 5);
            backgroundView.setBackgroundDrawable(new BitmapDrawable(blurredBitmap));
            // Keep the background following the playing video.
            loadBlurredFrame(videoView.getCurrentPosition());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Error sink for the frame chain; it shows the throwable's message as a short toast.
     */
    public static void logError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }


    /**
     * Reads the launch flags: frame grabbing defaults to off and the timer defaults to on. The
     * orientation is locked to landscape or portrait, and the whole extras bundle is kept for the
     * timer controller.
     */
    public final void readIntentExtras() {
        final boolean isLandscape = getIntent().getBooleanExtra(StringDecoder.decode("", ""), false);
        frameGrabEnabled = getIntent().getBooleanExtra(StringDecoder.decode("", ""), false);
        timerEnabled = getIntent().getBooleanExtra(StringDecoder.decode("", ""), true);
        extras = getIntent().getExtras();
        if (isLandscape) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        videoPath = getIntent().getStringExtra(StringDecoder.decode("", ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 is treated as the capture grant; a refusal closes the screen.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {

                // The grant data goes to the recorder first, then recording is prepared with the
                // audio flag and handler. The underlying recorder is started right after playback
                // is requested.
                recorder.initProjection(RESULT_OK, data);

                recorder.startRecord(RecordVideoActivity.this, audioEnabled, handler);


                videoView.setVideoPath(videoPath);
                videoView.start();


                recorder.getRecorder().start();


                recorder.setRecording(true);

                loadBlurredFrame(videoView.getCurrentPosition());

                // The scan animation receives the video path and the launch extras; the timer is
                // kept so onDestroy can cancel it.
                if (timerEnabled) {
                    timer = new Timer();
                    new BrideVanController(this).startScanAnimation(videoPath, timer, extras);
                }
            } else {

                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView. The fullscreen flags let the
        // video cover the status bar area.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int version = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // From Android P on, the window's cutout mode is changed through the helper before the
        // layout is inflated.
        if (version >= Build.VERSION_CODES.P) {

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            DisplayCutoutHelper.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_record_activity);
        handler = new Handler();


        ToastUtils.setImmersiveMode(this);

        getSupportActionBar().hide();



        readIntentExtras();

        // Without a video path, the screen shows a toast and closes before any view, recorder or
        // listener is set up, which is why onDestroy checks for null.
        if (TextUtils.isEmpty(videoPath)) {

            ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));

            finish();
        } else {
            videoView = findViewById(R.id.videoView);
            backgroundView = findViewById(R.id.recordVideoActivityLayout);
            recorder = ScreenRecorder.getInstance();
            // Asks for capture permission; the answer arrives in onActivityResult.
            recorder.requestPermission(this);
            // Audio capture defaults to on.
            audioEnabled = getIntent().getBooleanExtra(StringDecoder.decode("", ""), true);
            placeholderView = findViewById(R.id.placeholderView);
            placeholderView.setVisibility(View.INVISIBLE);



            initListener();

            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both fields may still be null when the screen closed early or the timer flag was off.
        if (recorder != null) recorder.stopRecord();
        if (timer != null) timer.cancel();
    }


    @Override
    public void onPause() {
        super.onPause();


        MobclickAgent.onPause(this);
    }

    /**
     * 页面Resume调用
     */
    @Override
    public void onResume() {
        super.onResume();


        MobclickAgent.onResume(this);
    }

    /**
     * Fires when playback ends, so the recording stops together with the video. A missing file, or
     * one under 100 bytes, counts as failed. On success, the file is added to the media index and
     * a dialog offers to open it, replace its audio or close. RESULT_OK with the path is set
     * before any button is pressed.
     */
    private void onVideoCompleted(MediaPlayer mp) {
        final File outputFile = recorder.stopRecord();
        if (outputFile != null && outputFile.exists() && outputFile.length() >= 100) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputFile.toString()}, null, null);
            new AlertDialog.Builder(RecordVideoActivity.this).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("", "") + FileHelper.stripPathPrefix(outputFile.getAbsolutePath())).setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> shareVideo(outputFile, dialog, which)).setNeutralButton(StringDecoder.decode("", ""), (dialog, which) -> openAudioReplace(outputFile, dialog, which)).setNegativeButton(android.R.string.cancel, (dialog, which) -> exitActivity(dialog, which)).show();
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode("", ""), outputFile.getPath());
            setResult(RESULT_OK, intent);
        } else {
            showRecordFailedDialog();
        }
    }

    /**
     * Opens the recording by name and absolute path, then closes the screen.
     */
    private void shareVideo(File outputFile, DialogInterface dialog, int which) {
        FileOpener.open(RecordVideoActivity.this, outputFile.getName(), outputFile.getAbsolutePath());
        finish();
    }

    /**
     * Starts the audio editor with the recording and the source video; this screen stays open
     * behind it.
     */
    private void openAudioReplace(File outputFile, DialogInterface dialog, int which) {
        Intent i = new Intent(RecordVideoActivity.this, ReplaceAudioActivity.class);
        i.putExtra(StringDecoder.decode("", ""), outputFile.getAbsolutePath());
        i.putExtra(StringDecoder.decode("", ""), videoPath);
        startActivity(i);
    }

    private void exitActivity(DialogInterface dialog, int which) {
        finish();
    }


    /**
     * Shown when no usable file was produced. Its button sets RESULT_CANCELED, which makes the
     * intro screen close as well.
     */
    public final void showRecordFailedDialog() {
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> cancelRecording(dialog, which)).show();
    }

    private void cancelRecording(DialogInterface dialog, int which) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
