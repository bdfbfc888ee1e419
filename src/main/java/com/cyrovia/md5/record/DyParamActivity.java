/*
 * Screen that takes one picked video, lets the user set a type, width, height, frame rate and
 * speed, and then either exports the video in place or passes these settings to DyRecordActivity.
 * Startup opens the media picker, and the result sets sourceFile or closes the screen. The process
 * button goes through a permission check, an ad show counter and a stored usage count before
 * checkRewardCount chooses the route. The export runs as an Rx stream that reads the controls,
 * builds a command, checks its result and hands a result Bundle on, with a loading dialog and
 * keep-screen-on held for its duration.
 */
package com.cyrovia.md5.record;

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

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.buyvip.BuyVipActivity;
import com.cyrovia.md5.app.hxad.RewardVideoActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.model.AliNative;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.pellarex.baselib.base.LoadingDialog;

import app.ads.AdHelper;

import mvp.BasePresenter;

import listener.SeekBarChangeAdapter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.common.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.MediaInfoUtil;
import media.MergeResultChecker;
import media.FileUtils;
import app.ffmpeg.ExportProgressHelper;

public class DyParamActivity extends BaseMvpActivity {

    public TextView selectBtn;
    public TextView hintTv;
    public TextView widthTv;
    public TextView speedTv;
    public TextView heightTv;
    public TextView fpsTv;
    public SeekBar widthSb;
    public SeekBar speedSb;
    public SeekBar heightSb;
    public SeekBar fpsSb;
    public CheckBox usedCheckBox;
    public CheckBox speedCb;

    /**
     * Path of the picked video. It is set only by onActivityResult and read by both the export and
     * the hand-off.
     */
    public String sourceFile;

    @Override
    public int getLayoutId() {
        return new AliNative().getLayout(StringDecoder.decode("", ""));
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initData() {
        // The picker opens 150 ms after initData rather than synchronously.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openVideoSelector();
            }
        }, 150L);
    }

    @Override
    public void initListener() {
        // The listeners below use views assigned in initView, so initView must have run first.
        selectBtn.setOnClickListener(this::showTypeDialog);

        findViewById(R.id.btn_next).setOnClickListener(this::onProcessClicked);
        findViewById(R.id.btn_next1).setOnClickListener(this::onNextClicked);
        findViewById(R.id.btn_hide).setOnClickListener(this::onHideClicked);

        // Unlike the other views, this checkbox is looked up here, so it is null until
        // initListener runs.
        speedCb = (CheckBox) findViewById(androidx.appcompat.R.id.checkbox);
        speedCb.setOnCheckedChangeListener(this::onFixedSpeedChanged);

        widthSb.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                widthTv.setText(StringDecoder.decode("", "") + progress);
            }
        });
        heightSb.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                heightTv.setText(StringDecoder.decode("", "") + progress);
            }
        });
        fpsSb.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fpsTv.setText(StringDecoder.decode("", "") + progress);
            }
        });
        speedSb.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 100 is the neutral speed and gets its own label, while values above and
                // below 100 each get a prefix plus the number.
                if (progress == 100) {
                    speedTv.setText(StringDecoder.decode("", ""));
                } else if (progress > 100) {
                    speedTv.setText(StringDecoder.decode("", "") + progress);
                } else {
                    speedTv.setText(StringDecoder.decode("", "") + progress);
                }
            }
        });

    }

    /**
     * Checking the box moves the speed bar to 110 and unchecking it restores 100, and this fires
     * the speed label listener.
     */
    private void onFixedSpeedChanged(CompoundButton buttonView, boolean b) {
        if (b) {
            speedSb.setProgress(110);
        } else {
            speedSb.setProgress(100);
        }
    }

    @Override
    public void initView() {
        selectBtn = (TextView) findViewById(R.id.et_code_name);
        hintTv = (TextView) findViewById(R.id.tv_hint);
        widthTv = (TextView) findViewById(R.id.tv_width_hint1);
        speedTv = (TextView) findViewById(R.id.tv_width_hint3);
        heightTv = (TextView) findViewById(R.id.tv_width_hint);
        fpsTv = (TextView) findViewById(R.id.tv_width_hint2);
        widthSb = (SeekBar) findViewById(R.id.sb_width);
        speedSb = (SeekBar) findViewById(R.id.sb_width1);
        heightSb = (SeekBar) findViewById(R.id.sb_width3);
        fpsSb = (SeekBar) findViewById(R.id.sb_width2);
        usedCheckBox = (CheckBox) findViewById(R.id.isUsed);
        initTitle(StringDecoder.decode("", ""));
        new AdHelper(this).showBanner((ViewGroup) findViewById(R.id.banner));
    }

    /**
     * Reveals the processing card and hides the button that was tapped.
     */
    private void onHideClicked(View v) {
        findViewById(R.id.card_process).setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
    }

    private void onNextClicked(View v) {
        checkRewardCount();
    }

    private void onProcessClicked(View v) {
        // Without the permission, the user sees a toast and a request with code 123, and the click
        // ends there.
        int permission = ContextCompat.checkSelfPermission(App.context, StringDecoder.decode("", ""));
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                this,
                new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")},
                123
            );
            return;
        }
        // Each pass uses one ad show credit. With none left, the reward video screen opens so more
        // can be earned.
        if (AdHelper.getShowCount() > 0) {
            AdHelper.decrementShowCount();
            checkUsageLimit();
        } else {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            startActivity(RewardVideoActivity.class);
        }
    }

    /**
     * A checked usedCheckBox sends the settings to the record screen; otherwise the export runs
     * here.
     */
    public final void checkRewardCount() {
        if (usedCheckBox.isChecked()) {
            startRecordActivity();
            return;
        }
        processVideo();
    }

    /**
     * 使用次数验证
     */
    public final void checkUsageLimit() {
        try {
            // The count is an int in a file. A missing file counts as 0 uses.
            File rewardCountFile = new File(StringDecoder.decode("", ""));
            int rewardCount = 0;
            if (rewardCountFile.exists()) {
                DataInputStream dis = new DataInputStream(new FileInputStream(rewardCountFile));
                rewardCount = dis.readInt();
                dis.close();
            }
            // Below 10 uses, the dialog shows the remaining count, e.g. a stored 3 shows 7.
            // Confirming writes 4 and then continues to checkRewardCount.
            if (rewardCount < 10) {
                final int usedCount = rewardCount;
                new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(String.format(StringDecoder.decode("", ""), 10 - rewardCount))
                    .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DataOutputStream dos = new DataOutputStream(new FileOutputStream(rewardCountFile));
                                dos.writeInt(usedCount + 1);
                                dos.close();
                                checkRewardCount();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                return;
            }
            // At 10 or more uses, the only way forward offered is the VIP purchase screen.
            new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(DyParamActivity.this, BuyVipActivity.class));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // This activity has no presenter.
        return null;
    }


    private void openVideoSelector() {
        MediaSelectActivity.selectVideo(DyParamActivity.this, 102);
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }


    private void showTypeDialog(final View view) {
        final String[] items = {
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
        };
        new AlertDialog.Builder(DyParamActivity.this)
            .setItems(items, (dialog, which) -> selectedItem(items, dialog, which))
            .show();
    }

    /**
     * The chosen label is stored as the button text, which later serves as the type string for the
     * export and the hand-off.
     */
    private void selectedItem(String[] items, DialogInterface dialog, int which) {
        selectBtn.setText(items[which]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 102 sets the source.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            sourceFile = MediaSelectActivity.obtainRs(data);
        }

        // The screen closes if no source exists on disk. This also covers a cancelled pick and any
        // other result arriving before a source was set.
        if (sourceFile == null || !new File(sourceFile).exists()) {
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.param, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The help entry opens a web view with the help text, then falls through to the default
        // handling.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.string_help_text));
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears keep-screen-on in case the activity is destroyed while an export still holds it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void processVideo() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The emitter body reads the UI controls when subscribed, so it uses the values current at
        // that moment.
        Observable.create((ObservableEmitter<Bundle> emitter) -> {
                Bundle bundle = new Bundle();
                long duration = MediaInfoUtil.getDuration(sourceFile);
                // Progress reporting is set up with the source's duration before the command runs.
                ExportProgressHelper.runWithProgress(emitter, bundle, duration);

                String dstPath = FileUtils.newVideoPath();

                int speedProgress = speedSb.getProgress();
                // The speed bar counts only while the fixed-speed box is checked; otherwise the
                // neutral 100 is used.
                if (!speedCb.isChecked()) {
                    speedProgress = 100;
                }

                String typeString = selectBtn.getText().toString();
                // Only the type, width and speed values go into the command. Height and frame rate
                // are used only by the record screen.
                String[] commands = MediaInfoUtil.buildMergeCommand(
                    sourceFile,
                    typeString,
                    widthSb.getProgress(),
                    speedProgress,
                    dstPath
                );
                // The returned code goes into the result bundle next to the source and output
                // paths.
                int resultCode = MergeResultChecker.check(commands);

                bundle.putString(StringDecoder.decode("", ""), sourceFile);
                bundle.putString(StringDecoder.decode("", ""), dstPath);
                bundle.putInt(StringDecoder.decode("", ""), resultCode);

                emitter.onNext(bundle);
                emitter.onComplete();
            })
            .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
            .doOnSubscribe(disposable -> LoadingDialog.show(this, StringDecoder.decode("", "")))
            .doFinally(() -> {
                LoadingDialog.dismissLoading();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            })
            .subscribe(new BaseObserver(null) {
                @Override
                public void onSuccess(Object ev) {
                    // The single emitted item is the result Bundle built above.
                    onResult((Bundle) ev);
                }

                public void onResult(Bundle bundle) {
                    ExportProgressHelper.handleResultBundle(bundle);
                }
            });
    }

    /**
     * Passes the source path, type and raw values of all four bars. Unlike processVideo, speed is
     * not forced to 100 here when the fixed-speed box is unchecked.
     */
    public final void startRecordActivity() {
        Intent intent = new Intent(this, DyRecordActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), sourceFile);
        intent.putExtra(StringDecoder.decode("", ""), selectBtn.getText().toString());
        intent.putExtra(StringDecoder.decode("", ""), widthSb.getProgress());
        intent.putExtra(StringDecoder.decode("", ""), heightSb.getProgress());
        intent.putExtra(StringDecoder.decode("", ""), fpsSb.getProgress());
        intent.putExtra(StringDecoder.decode("", ""), speedSb.getProgress());
        startActivity(intent);
    }
}
