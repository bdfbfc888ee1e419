/*
 * Lets the user pick a video, set quality, scale, horizontal and vertical shift, and playback
 * speed, then either open ComposeVideoActivity with those values or export a new video in the
 * background. initData posts the video picker shortly after start, and onActivityResult closes the
 * screen when no existing file was picked. The check button goes through a storage permission
 * check, a coin count from AdHelper and a trial counter kept in a file before calling
 * proceedAction. The proceed button calls proceedAction directly. Export builds a command from the
 * path, quality label, scale and speed and reports a result Bundle through ExportProgressHelper.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;


import app.App;
import app.WebActivity;
import app.ads.AdHelper;
import app.common.ToastUtils;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.invite.KamiActivity;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import app.util.DialogUtils;
import reward.RewardActivity;

import lifecycle.RxLifecycleUtils;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.model.AliNative;
import com.trello.rxlifecycle3.android.ActivityEvent;

import listener.SeekBarChangeAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import mvp.Presenter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DouyinRecordActivity extends BaseMvpActivity {
    /**
     * Request code for the picker started in pickVideo and matched in onActivityResult.
     */
    public static final int SELECT_VIDEO = 102;

    private TextView scaleText;
    private TextView yTranText;
    private TextView speedText;
    private TextView xTranText;

    /**
     * Set only from the picker result; encodeVideo and openPreview both read it.
     */
    private String videoPath;
    /**
     * Its displayed text ("480p", "720p" or "1080p") is itself the chosen quality, read back as a
     * string at export and preview time.
     */
    private TextView qualityText;
    private TextView infoText;

    private SeekBar scaleSeekBar;
    private SeekBar yTranSeekBar;
    private SeekBar speedSeekBar;
    private SeekBar xTranSeekBar;
    private CheckBox directPlayCheck;
    private CheckBox speedEnableBox;

    @Override
    public Presenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return new AliNative().getLayout("douyin_record");
    }

    @Override
    public void initData() {
        // The 150 ms delay opens the picker after the screen is shown.
        new Handler().postDelayed(this::pickVideo, 150);
    }

    @Override
    public void initListener() {
        qualityText.setOnClickListener(view -> {
            final String[] items = {"480p", "720p", "1080p"};
            new AlertDialog.Builder(DouyinRecordActivity.this)
                    .setItems(items, (dialogInterface, i) -> onQualityChosen(items, dialogInterface, i))
                    .show();
        });
        findViewById(R.id.check).setOnClickListener(view -> {
            // Without read permission it only requests permissions (request code 123) and spends
            // no coin.
            if (ContextCompat.checkSelfPermission(App.context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort("请授予权限");
                ActivityCompat.requestPermissions(DouyinRecordActivity.this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 123);
            } else {
                // A coin is taken before the trial dialog opens, whichever button is pressed
                // there.
                if (AdHelper.getShowCount() > 0) {
                    AdHelper.decrementShowCount();
                    checkTrialQuota();
                } else {
                    ToastUtils.showLong("金币不足，观看广告获取金币");
                    startActivity(RewardActivity.class);
                }
            }
        });
        findViewById(R.id.proceed).setOnClickListener(this::onProceedClicked);
        findViewById(R.id.close).setOnClickListener(this::dismissBanner);
        // This checkbox enables the speed change; onSpeedCheckChanged moves the speed bar and
        // encodeVideo ignores the bar when it is unchecked.
        speedEnableBox = findViewById(androidx.appcompat.R.id.checkbox);
        speedEnableBox.setOnCheckedChangeListener(this::onSpeedCheckChanged);
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                scaleText.setText("范围：" + i);
            }
        });
        xTranSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                xTranText.setText("水平位移：" + i);
            }
        });
        yTranSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                yTranText.setText("垂直位移：" + i);
            }
        });
        speedSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 100 is normal speed, so 110 reads as "加速播放：110" and 80 as "减速播放：80".
                if (i == 100) {
                    speedText.setText("原速播放");
                } else if (i > 100) {
                    speedText.setText("加速播放：" + i);
                } else {
                    speedText.setText("减速播放：" + i);
                }
            }
        });
    }

    @Override
    public void initView() {
        qualityText = findViewById(R.id.quality);
        infoText = findViewById(R.id.info);
        scaleText = findViewById(R.id.scale);
        speedText = findViewById(R.id.speed);
        xTranText = findViewById(R.id.xTran);
        yTranText = findViewById(R.id.yTran);
        scaleSeekBar = findViewById(R.id.scaleSeek);
        speedSeekBar = findViewById(R.id.speedSeek);
        xTranSeekBar = findViewById(R.id.xTranSeek);
        yTranSeekBar = findViewById(R.id.yTranSeek);
        directPlayCheck = findViewById(R.id.directPlay);
        initTitle("DDY录屏");
        ViewGroup bannerContainer = findViewById(R.id.bannerContainer);
        // Fills bannerContainer with a small banner ad through AdHelper.
        new AdHelper(this).showSmallBannerAd(bannerContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_VIDEO && resultCode == RESULT_OK) {
            videoPath = MediaSelectActivity.obtainRs(data);
        }
        // Runs for any result, so cancelling the picker leaves videoPath null and closes the
        // screen, as does a path whose file no longer exists.
        if (videoPath == null || !new File(videoPath).exists()) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dy_help, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag in case the activity is destroyed while an export is
        // running.
        DouyinRecordActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:
                // Opens the help page in WebActivity, passing the title and page address as
                // extras.
                Intent intent = new Intent(DouyinRecordActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.helps));
                intent.putExtra("url", "http://203.0.113.1/Ress/md/dy_byHelp.html");
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void pickVideo() {
                MediaSelectActivity.selectVideo(this, SELECT_VIDEO);
                ToastUtils.showLong("先选择一个视频");
    }

    private void onSpeedCheckChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            // Checking the box jumps the bar to 110, a mild speed-up; unchecking returns it to
            // 100.
            speedSeekBar.setProgress(110);
        }else {
            speedSeekBar.setProgress(100);
        }
    }

    private void exportVideo() {
        // Keeps the screen awake during the export; onProcessFinished and onDestroy clear the
        // flag.
        DouyinRecordActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // encodeVideo emits a single Bundle; the stream is bound to the DESTROY event, and
        // doFinally closes the progress dialog whether it completes, fails or is cut off.
        Observable
                .create((ObservableOnSubscribe<Bundle>)
                        this::encodeVideo)
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(this::showProcessing)
                .doFinally(this::onProcessFinished)
                .subscribe(new BaseObserver(null) {
                    public void handleResult(Bundle bundle) {
                        ExportProgressHelper.handleResultBundle(bundle);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Bundle) o);
                    }
                });
    }

    private void encodeVideo(ObservableEmitter<Bundle> subscriber) {
        Bundle bundle = new Bundle();
        // Hands the emitter, the shared result bundle and the source duration in milliseconds to
        // ExportProgressHelper before the command runs.
        ExportProgressHelper.runWithProgress(subscriber, bundle, CommandBuilder.getFileDurationMillis(videoPath));

        String rs = MediaFiles.createVideoPath();
        int speedPrg = speedSeekBar.getProgress();
        // With speed disabled the command always gets 100, whatever the bar shows.
        if (!speedEnableBox.isChecked()) {
            speedPrg = 100;
        }
        // Only quality, scale and speed go into the command; the shift bars are used by
        // openPreview alone.
        int resultCode = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildVideoScaleArgs(videoPath, qualityText.getText().toString(), scaleSeekBar.getProgress(), speedPrg, rs));
        bundle.putString("srcVideo", videoPath);
        bundle.putString("rsVideo", rs);
        // The parsed return code travels with both paths so handleResultBundle can judge the
        // outcome.
        bundle.putInt("exeRs", resultCode);
        subscriber.onNext(bundle);
        subscriber.onComplete();
    }

    private void showProcessing(Object d) {
        DialogUtils.showProgress(this, "正在处理...");
    }

    private void onProcessFinished() {
        DialogUtils.dismissProgress();
        DouyinRecordActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void openPreview() {
        // Passes every setting, including both shifts and the raw speed bar value, to the next
        // screen.
        Intent intent = new Intent(this, ComposeVideoActivity.class);
        intent.putExtra("path", videoPath);
        intent.putExtra("quality", qualityText.getText().toString());
        intent.putExtra("scale", scaleSeekBar.getProgress());
        intent.putExtra("xTran", xTranSeekBar.getProgress());
        intent.putExtra("yTran", yTranSeekBar.getProgress());
        intent.putExtra("speed", speedSeekBar.getProgress());
        startActivity(intent);
    }

    private void proceedAction() {
        // The direct-play box picks between previewing the settings and exporting a file now.
        if (directPlayCheck.isChecked()) {
            openPreview();
        } else {
            exportVideo();
        }
    }

    private void checkTrialQuota() {
        try {
            // The number of free trials already used is kept in this file
            File quotaFile = new File("/sdcard/Android/.sys_dy");
            int quotaUsed = 0;
            // No file yet means no trials used, so the first run offers 10.
            if (quotaFile.exists()) {
                DataInputStream dis = new DataInputStream(new FileInputStream(quotaFile));
                // A file shorter than four bytes makes readInt throw EOFException, which is caught
                // below and no dialog is shown.
                quotaUsed = dis.readInt();
                dis.close();
            }

            // Copied into an effectively final local so the button lambda can capture it.
            final int finalUsed = quotaUsed;
            if (quotaUsed < 10) {
                // With 3 trials used the message offers 10 - 3 = 7 remaining.
                new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(String.format("剩下%d次免费试用机会，是否使用一次机会？", 10 - quotaUsed))
                        .setPositiveButton("试用", (dialog, which) -> useTrial(quotaFile, finalUsed, dialog, which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage("免费试用次数已用完，是否去购买'年会员'？")
                        .setPositiveButton("购买", this::openPurchase)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openPurchase(DialogInterface dialog, int which) {
        startActivity(new Intent(this, KamiActivity.class));
    }

    private void useTrial(File file, int quotaUsed, DialogInterface dialog, int which) {
        try {
            // Overwrites the file with the incremented count; if the write fails, proceedAction is
            // never reached.
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            dos.writeInt(quotaUsed + 1);
            dos.close();
            proceedAction();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onQualityChosen(String[] items, DialogInterface dialogInterface, int i) {
        // The chosen label becomes the quality read later by encodeVideo and openPreview.
        qualityText.setText(items[i]);
    }

    private void onProceedClicked(View view) {
        proceedAction();
    }

    private void dismissBanner(View view) {
        // Shows the view found by this raw resource id and hides the tapped close view.
        findViewById(2131296552).setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }
}
