/*
 * Lets the user choose a video, set a mode, four slider values and a quality level, then starts
 * KksRecordActivity with them as extras. A picker opens shortly after creation, and its result
 * sets mediaPath or closes the screen. The video_start button passes a runtime permission check, a
 * show counter from AdHelper and a usage count stored as an int in a file before recording. The
 * player_play button checks only PermissionChecker's permission before recording. When the stored
 * count reaches 10, the user is offered BuyVipActivity instead of recording.
 */
package com.cyrovia.md5.record.ks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tbruyelle.rxpermissions2.Permission;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.app.buyvip.BuyVipActivity;
import com.cyrovia.md5.app.hxad.RewardVideoActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.R;

import d5.PermissionChecker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.common.ToastUtils;

import mvp.BasePresenter;

import r5.StringDecoder;


public class KksParamActivity extends BaseMvpActivity {
    public TextView modeView, tipText;
    public SeekBar seekBar1, seekBar2, seekBar3, seekBar4;
    public ImageView coverImage;
    public LinearLayout optionsLayout;
    public RadioGroup qualityGroup;
    public TextView progressText1, progressText2, progressText3, progressText4;
    /**
     * Set only from the picker result; onActivityResult finishes the activity while it is null or
     * points to a missing file.
     */
    public String mediaPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_kks_param_select;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initData() {
        // The 150 ms delay opens the picker after the screen is up rather than during setup.
        new Handler().postDelayed(KksParamActivity.this::selectVideo, 150);
    }

    @Override
    public void initListener() {
        // Tapping the cover swaps it for the options panel hidden in initView.
        coverImage.setOnClickListener(KksParamActivity.this::showOptions);
        modeView.setOnClickListener(KksParamActivity.this::showModeDialog);
        findViewById(R.id.video_start).setOnClickListener(KksParamActivity.this::onStartClick);
        findViewById(R.id.player_play).setOnClickListener(KksParamActivity.this::checkAndProceed);
        seekBar1.setOnSeekBarChangeListener(new listener.SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each label shows a fixed prefix followed by the slider's current progress.
                progressText1.setText(StringDecoder.decode("", "") + progress);
            }
        });

        seekBar2.setOnSeekBarChangeListener(new listener.SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressText2.setText(StringDecoder.decode("", "") + progress);
            }
        });

        seekBar3.setOnSeekBarChangeListener(new listener.SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressText3.setText(StringDecoder.decode("", "") + progress);
            }
        });

        seekBar4.setOnSeekBarChangeListener(new listener.SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressText4.setText(StringDecoder.decode("", "") + progress);
            }
        });
    }

    @Override
    public void initView() {
        modeView = (TextView) findViewById(R.id.mode);
        tipText = (TextView) findViewById(R.id.player_tip);
        progressText1 = (TextView) findViewById(R.id.progress1);
        progressText2 = (TextView) findViewById(R.id.progress2);
        progressText3 = (TextView) findViewById(R.id.progress3);
        progressText4 = (TextView) findViewById(R.id.progress4);
        seekBar1 = (SeekBar) findViewById(R.id.seek_bar1);
        seekBar2 = (SeekBar) findViewById(R.id.seek_bar2);
        seekBar3 = (SeekBar) findViewById(R.id.seek_bar3);
        seekBar4 = (SeekBar) findViewById(R.id.seek_bar4);
        qualityGroup = (RadioGroup) findViewById(R.id.radio_group);
        coverImage = (ImageView) findViewById(R.id.cover);
        optionsLayout = (LinearLayout) findViewById(R.id.options);
        optionsLayout.setVisibility(View.GONE);
        tipText.setText("");
        initTitle(StringDecoder.decode("", ""));
        new app.ads.AdHelper(KksParamActivity.this).showBannerAd((ViewGroup) findViewById(R.id.adContainer));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private void selectVideo() {
        // Request code 102 is what onActivityResult matches to read the chosen path.
        MediaSelectActivity.selectVideo(KksParamActivity.this, 102);
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    private void showOptions(View view) {
        coverImage.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.VISIBLE);
    }

    private void showModeDialog(View view) {
        final String items[] = {StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        new AlertDialog.Builder(this).setItems(items, (dialogInterface, i) -> applyModeItem(items, dialogInterface, i)).show();
    }

    private void applyModeItem(final String items[], DialogInterface dialogInterface, int i) {
        // The chosen item's text becomes the mode, which startRecord sends as an extra.
        modeView.setText(items[i]);
    }

    private void onStartClick(View view) {
        // If the permission is missing, it is requested under code 123 and the method returns, so
        // the user has to tap again once it is granted.
        if (ContextCompat.checkSelfPermission(App.context, StringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            ActivityCompat.requestPermissions(KksParamActivity.this, new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")}, 123);
            return;
        } else {
            //剩余次数不足时先看激励视频
            if (app.ads.AdHelper.getShowCount() <= 0) {
                // When no shows remain, the user is sent to the reward video and the counter is
                // not decremented.
                ToastUtils.showShort(StringDecoder.decode("", ""));
                startActivity(RewardVideoActivity.class);
                return;
            } else {
                // One show is used before the quota dialog appears, even if that dialog is then
                // cancelled.
                app.ads.AdHelper.decrementShowCount();
                //检测 开始
                checkQuota();
            }
        }
    }

    private void checkAndProceed(View view) {
        // This path skips the show counter and the file quota and goes straight to recording when
        // permitted.
        if (new PermissionChecker().hasPermission(KksParamActivity.this)) {
            //如果有权限
            startRecord();
        } else {
            //如果没有权限
            requestStoragePermission();
        }
    }

    public final void requestStoragePermission() {
        RxPermissions requester = new RxPermissions(KksParamActivity.this);
        // A preferences flag records that the request was already made; once it is set, this
        // method does nothing, so the system prompt is shown at most once.
        boolean hasAskedPermission = getPreferences(MODE_PRIVATE).getBoolean(StringDecoder.decode("", ""), false);
        boolean hasPermission = new PermissionChecker().hasPermission(KksParamActivity.this);
        if (!(hasPermission || hasAskedPermission)) {
            new PermissionChecker().showPermissionTip(KksParamActivity.this);
            requester.requestEach(StringDecoder.decode("", "")).subscribe(permission -> onPermissionResult(permission));
        }
    }

    private void onPermissionResult(Permission permission) {
        if (permission.name.equals(StringDecoder.decode("", ""))) {
            if (!permission.granted) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
        }
        // The flag is stored for every result, granted or denied, which blocks later requests.
        getPreferences(MODE_PRIVATE).edit().putBoolean(StringDecoder.decode("", ""), true).commit();
    }

    public final void startRecord() {
        // Slider progress values are sent as raw ints, and mediaPath may be null if this runs
        // before a video is chosen.
        Intent intent = new Intent(KksParamActivity.this, KksRecordActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), mediaPath);
        intent.putExtra(StringDecoder.decode("", ""), modeView.getText().toString());
        intent.putExtra(StringDecoder.decode("", ""), seekBar1.getProgress());
        intent.putExtra(StringDecoder.decode("", ""), seekBar2.getProgress());
        intent.putExtra(StringDecoder.decode("", ""), seekBar3.getProgress());
        intent.putExtra(StringDecoder.decode("", ""), seekBar4.getProgress());

        int i;
        // Checked buttons map to 1, 2 or 3; no checked button (id -1) or any other id gives 4.
        switch (qualityGroup.getCheckedRadioButtonId()) {
            case R.id.quality_low:
                i = 1;
                break;
            case R.id.quality_medium:
                i = 2;
                break;
            case R.id.quality_high:
                i = 3;
                break;
            default:
                i = 4;
                break;
        }

        intent.putExtra(StringDecoder.decode("", ""), i);
        startActivity(intent);
    }

    public final void checkQuota() {
        try {
            File quotaFile = new File(StringDecoder.decode("", ""));
            int count = 0;
            // A missing file counts as zero uses.
            if (quotaFile.exists()) {
                DataInputStream in = new DataInputStream(new FileInputStream(quotaFile));
                count = in.readInt();
                in.close();
            }

            //判断剩余次数
            if (count < 10) {
                // count is reassigned above, so the lambda needs this effectively final copy.
                final int finalCount = count;
                // With a stored count of 3, the message is formatted with 7 remaining, and
                // confirming calls saveCount.
                new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(String.format(StringDecoder.decode("", ""), 10 - count)).setPositiveButton(StringDecoder.decode("", ""), (dialogInterface, i) -> saveCount(quotaFile, finalCount, dialogInterface, i)).setNegativeButton(android.R.string.cancel, null).show();
            } else {
                // At 10 or more uses, the positive button opens the purchase screen instead of
                // recording.
                new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), (dialogInterface, i) -> openBuyVip(dialogInterface, i)).setNegativeButton(android.R.string.cancel, null).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveCount(File quotaFile, int count, DialogInterface dialogInterface, int i) {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(quotaFile));
            // The file is overwritten with count + 1, and recording starts only if that write
            // succeeds.
            out.writeInt(count + 1);
            out.close();
            startRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openBuyVip(DialogInterface dialogInterface, int i) {
        startActivity(new Intent(KksParamActivity.this, BuyVipActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            mediaPath = MediaSelectActivity.obtainRs(intent);
        }
        if (mediaPath != null) {
            File file = new File(mediaPath);
            if (!file.exists()) {
                finish();
            }
        } else {
            finish();
        }
    }
}
