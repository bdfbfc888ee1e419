/*
 * Lets the user pick videos and converts the first selected one to an animated WebP, using a
 * quality value and a frame-rate value read from two text views. initData opens the picker.
 * onActivityResult stores the chosen paths, and showVideoInfo fills in the size, duration and
 * seek-bar limits. The start button calls processNext, which keeps the screen on and passes the
 * first path to handleAction. handleAction runs convertVideo inside an Rx Observable that is
 * disposed on the activity's DESTROY event, shows a loading dialog on subscribe, and sends the
 * result Bundle to ExportProgressHelper. After each conversion the quality and fps used are saved
 * to the activity's private preferences.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

public class Mp4ToWebpActivity extends FJ {

    public static final String TAG = StringDecoder.decode("", "");
    /**
     * Quality used when the quality text is not digits only. Each successful parse in handleAction
     * overwrites it, and convertVideo saves whatever value it holds at that point.
     */
    public int quality = 8;
    public TextView qualityText;
    public TextView fpsText;
    public TextView infoText;
    public TextView durationText;

    @Override
    public void readIntentExtras(Intent getIntent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mp4_to_webp;
    }

    public View startButton;
    public List tasks = new ArrayList();
    /**
     * Reset to -1 whenever a picker result arrives and incremented once per start click; the
     * conversion itself always reads the first selected path.
     */
    public int currentIndex = -1;

    /**
     * Both values are read from the text views on the calling thread before the Observable is
     * created, so convertVideo works with fixed numbers. The seek bars reach the conversion only
     * through this text. The fps text is parsed without a digit check, so non-numeric text throws
     * NumberFormatException here, before any work starts.
     */
    public void handleAction(final String videoPath) {
        String q = qualityText.getText().toString();
        if (TextUtils.isDigitsOnly(q)) {
            quality = Integer.valueOf(q);
        }
        final int fps = Integer.valueOf(fpsText.getText().toString());

        final Bundle bundle = new Bundle();
        Observable.create(e -> convertVideo(bundle, videoPath, fps, e))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(d -> showLoading(d))
                .subscribe(b -> saveResult((Bundle) b), e -> handleError((Throwable) e));
    }

    /**
     * Order of work: mark the bundle with an int flag, start progress reporting against the
     * video's duration, create a new WebP path, run the conversion command and keep its return
     * code, then have the media scanner index the output. It then stores the path and code in the
     * bundle, saves quality and fps, and emits the bundle exactly once before completing.
     */
    private void convertVideo(Bundle bundle, String videoPath, int fps, ObservableEmitter e) {
        bundle.putInt(StringDecoder.decode("", ""), 2);
        ExportProgressHelper.runWithProgress(e, bundle, MediaInfoUtil.getDuration(videoPath));
        String output = FileUtils.newWebpPath();
        int ret = MergeResultChecker.check(MediaInfoUtil.toWebpCmd(videoPath, quality, fps, output));
        // Null MIME types and a null callback: the scan is requested and not waited on.
        MediaScannerConnection.scanFile(App.context, new String[]{output}, null, null);
        bundle.putString(StringDecoder.decode("", ""), output);
        bundle.putInt(StringDecoder.decode("", ""), ret);
        // commit() writes the preferences synchronously on this thread and does not return until
        // the write has finished.
        getPreferences(Context.MODE_PRIVATE).edit().putInt(StringDecoder.decode("", ""), quality).putInt(StringDecoder.decode("", ""), fps).commit();
        e.onNext(bundle);
        e.onComplete();
    }

    private void showLoading(Disposable d) {
        LoadingDialog.show(this, StringDecoder.decode("", ""));
    }

    /**
     * Only forwards the bundle. The loading dialog is not dismissed here, whereas handleError
     * dismisses it.
     */
    public static void saveResult(Bundle bundle) {
        ExportProgressHelper.handleResultBundle(bundle);
    }

    /**
     * On failure the dialog is closed and the stack trace printed; the user is shown no message.
     */
    public static void handleError(Throwable e) {
        LoadingDialog.dismissLoading();
        e.printStackTrace();
    }

    @Override
    public void initData() {

        // The picker opens 150 ms after initData returns rather than synchronously, and the
        // preference read below runs first.
        new Handler().postDelayed(() -> pickVideos(), 150);
        int fps = getPreferences(Context.MODE_PRIVATE).getInt(StringDecoder.decode("", ""), 10);
        qualitySeekBar.setProgress(fps);
    }

    private void pickVideos() {
        ToastUtils.showLong(StringDecoder.decode("", ""));
        // Request code 102 is the one onActivityResult accepts.
        MediaSelectActivity.selectMultiVideo(this, 102, 99);
    }

    @Override
    public void initListener() {
        startButton.setOnClickListener(v -> onStartClick(v));
        // Each seek bar mirrors its progress as text into its matching view. handleAction later
        // parses that text.
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                getQualityText(Mp4ToWebpActivity.this).setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        fpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                getFpsText(Mp4ToWebpActivity.this).setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void onStartClick(View v) {

        processNext();
    }

    @Override
    public void initView() {
        qualityText = findViewById(R.id.quality);
        fpsText = findViewById(R.id.width);
        infoText = findViewById(R.id.info_text);
        durationText = findViewById(R.id.duration);
        startButton = findViewById(R.id.start);
        qualitySeekBar = findViewById(R.id.quality_seekbar);
        fpsSeekBar = findViewById(R.id.fps_seekbar);
    }

    public SeekBar qualitySeekBar;
    public SeekBar fpsSeekBar;
    public List selectedPaths;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentIndex = -1;
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            selectedPaths = MediaSelectActivity.obtainList(data);
            if (selectedPaths == null || selectedPaths.size() == 0) {
                finish();
                return;
            }
            showVideoInfo((String) selectedPaths.get(0));
        } else {
            finish();
        }

    }

    public final void processNext() {
        // The keep-screen-on flag stays set after the conversion ends and is cleared only in
        // onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 一次只能转一个视频
        currentIndex++;
        handleAction((String) selectedPaths.get(0));
    }

    /**
     * Duration is converted from milliseconds to seconds and cut to one decimal with ROUND_DOWN,
     * for example 12345 ms becomes 12.345 and then 12.3. When the duration is not positive the
     * activity finishes, but the start button below is still enabled.
     */
    public final void showVideoInfo(String path) {
        infoText.setText(StringDecoder.decode("", "") + FileHelper.formatFileSize(path));
        int[] wh = MediaInfoUtil.getVideoSize(path);
        float dur = (float) MediaInfoUtil.getDuration(path) / 1000;
        if (dur > 0) {
            BigDecimal b = new BigDecimal(dur).setScale(1, BigDecimal.ROUND_DOWN);
            int fpsTemp = getPreferences(Context.MODE_PRIVATE).getInt(StringDecoder.decode("", ""), 480);
            // The seek bar's maximum becomes wh[0], and the saved value (default 480) is clamped
            // to it. A saved 480 with wh[0] of 360 gives 360.
            fpsSeekBar.setMax(wh[0]);
            fpsSeekBar.setProgress(fpsTemp > wh[0] ? wh[0] : fpsTemp);
            durationText.setText(String
                    .format(StringDecoder.decode("", ""), wh[0], wh[1], "" + b));
        } else {
            ToastUtils.showLong(StringDecoder.decode("", ""));
            finish();
            finish();
        }
        findViewById(R.id.start).setEnabled(true);
    }

    /**
     * Static accessors used by the anonymous seek-bar listeners to reach the views.
     */
    public static TextView getQualityText(Mp4ToWebpActivity activity) {
        return activity.qualityText;
    }

    public static TextView getFpsText(Mp4ToWebpActivity activity) {
        return activity.fpsText;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
