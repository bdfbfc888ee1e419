/*
 * Records the whole screen, with optional microphone audio, and then lets the user play or dismiss
 * the saved video. Tapping start first asks for audio permission when the audio box is checked,
 * then calls the shared ScreenRecorder's requestPermission. When a result arrives with request
 * code 11 and RESULT_OK, onActivityResult sets up projection, starts the recorder after a short
 * delay and sends the user to the home screen. Returning to this screen runs onRestart, which
 * stops recording and shows either a play dialog or an error dialog, based on the file that
 * stopRecord returns.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.BaseMvpActivity;

import app.data.PermissionTipDialogs;

import app.bridevan.ScreenRecorder;

import router.FileOpener;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.activity.ActivityStack;

import mvp.Presenter;

import java.io.File;

/**
 * 录制屏幕直接定制录制页面
 */
public class RecordStartActivity extends BaseMvpActivity {
    
    /**
     * Shared ScreenRecorder singleton, also used through getInstance in onRestart, so both refer
     * to the same recording session.
     */
    public ScreenRecorder recorder;
    /**
     * Used only to delay the actual recorder start after projection setup.
     */
    public Handler handler;
    /**
     * Read both when choosing whether to request RECORD_AUDIO and when passing the audio flag to
     * startRecord, so toggling it between those moments changes only the later use.
     */
    public CheckBox audioCheckBox;
    /**
     * When checked, a successful start also finishes RecordMenuActivity and this activity, and
     * onRestart then skips its own stopRecord call.
     */
    public CheckBox closeAfterCheckBox;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_record_start;
    }
    
    @Override
    public void getIntent(Intent intent) {
    
    }
    
    @Override
    public void initView() {
        initTitle(getString(R.string.recorder_simple));
        audioCheckBox = (CheckBox) findViewById(R.id.audio_box);
        closeAfterCheckBox = (CheckBox) findViewById(R.id.close_after_box);
    }
    
    @Override
    public void initData() {
        recorder = ScreenRecorder.getInstance();
        handler = new Handler();
    }
    
    @Override
    public void initListener() {
        // Without audio, or with RECORD_AUDIO already granted, this goes straight to
        // recorder.requestPermission. Otherwise it shows a tip dialog, asks for the permission and
        // returns, leaving onPermissionResult to continue.
        findViewById(R.id.start).setOnClickListener(v -> {
            // 请求录音权限
            if (audioCheckBox.isChecked()) {
                RxPermissions requester = new RxPermissions(this);
                if (!requester.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    new PermissionTipDialogs().showTipTwo(RecordStartActivity.this);
                    requester.request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(this::onPermissionResult);
                    return;
                }
            }
            recorder.requestPermission(RecordStartActivity.this);
        });
    }
    
    /**
     * Continues to recorder.requestPermission only when RECORD_AUDIO was granted; a denial just
     * ends the flow with no further message.
     */
    private void onPermissionResult(Boolean bool) {
        if (bool) {
            recorder.requestPermission(RecordStartActivity.this);
        }
    }
    
    @Override
    public Presenter createPresenter() {
        return null;
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, or with a code other than RESULT_OK, are passed
        // only to super, so a declined capture prompt leaves the screen idle.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                recorder.initProjection(resultCode, data);
                // A fresh Handler is passed here, while the delayed start below uses the
                // activity's own handler field.
                recorder.startRecord(this, audioCheckBox.isChecked(), new Handler());
                // 延迟启动录制
                handler.postDelayed(() -> {
                    startRecorder();
                }, 200);
                
                if (closeAfterCheckBox.isChecked()) {
                    // Finishes the menu screen along with this one, so neither is left on the back
                    // stack while recording runs.
                    ActivityStack.getInstance().finishActivityOfClass(RecordMenuActivity.class);
                    finish();
                }
                
                // Launches the launcher (ACTION_MAIN with CATEGORY_HOME), so the recording
                // captures whatever the user does next instead of this page. It runs whether or
                // not the activity was just finished.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                
            }
        }
    }
    
    private void startRecorder() {
        recorder.getRecorder().start();
    }
    
    /**
     * Runs when the user comes back to this activity. The recorder is stopped here only if the
     * close-after box is unchecked, and showSavedVideoDialog then calls stopRecord itself to get
     * the output file.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (!closeAfterCheckBox.isChecked()) {
            ScreenRecorder.getInstance().stopRecord();
        }
        showSavedVideoDialog();
    }
    
    /**
     * Files smaller than 100 bytes, missing, or null are treated as a failed recording and lead to
     * showRecordErrorDialog. A good file is first passed to MediaScannerConnection so it shows up
     * in the gallery; then "播放" opens it through FileOpener and closes this screen, while cancel
     * just closes.
     */
    public final void showSavedVideoDialog() {
        File output = recorder.stopRecord();
        if (output != null && output.exists() && output.length() >= 100) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{output.toString()}, null, null);
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(
                R.string.save_succ_and_preview).setPositiveButton("播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FileOpener.open(RecordStartActivity.this, output.getName(),
                        output.getAbsolutePath());
                    finish();
                }
            }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                closeOnNegative(dialog, which);
            }).show();
            return;
        }
        showRecordErrorDialog();
    }
    
    /**
     * The only button sets RESULT_CANCELED before finishing, so a caller waiting for a result sees
     * the failure.
     */
    public final void showRecordErrorDialog() {
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(
            "录制屏幕出错了，返回到首页再次进入即可，尤其是OPPO手机").setPositiveButton("知道了", (dialog, which) -> {
            cancelAndClose(dialog, which);
        }).show();
    }
    
    private void closeOnNegative(DialogInterface dialog, int which) {
        finish();
    }
    
    private void cancelAndClose(DialogInterface dialog, int which) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
}
