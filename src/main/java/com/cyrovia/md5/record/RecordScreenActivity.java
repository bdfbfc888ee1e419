/*
 * Records the whole screen on request, optionally with the microphone, and offers the saved video
 * when the user returns. The start button first secures the microphone permission if needed, then
 * asks the shared ScreenRecorder for capture consent. The granted result starts recording,
 * optionally closes this screen and EnterRecordActivity, and launches another activity. onRestart,
 * run when this screen comes back, stops the recorder and shows either the saved file or a failure
 * dialog.
 */
package com.cyrovia.md5.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;

import d5.PermissionChecker;

import app.bridevan.ScreenRecorder;

import java.io.File;

import app.activity.ActivityStack;
import mvp.BasePresenter;
import r5.StringDecoder;
import router.FileOpener;

public class RecordScreenActivity extends BaseMvpActivity {
    public ScreenRecorder recorder;
    public Handler handler;
    public CheckBox micCheck;
    public CheckBox closeAfterCheck;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_screen;
    }

    @Override
    public void scanRecordedFile(Intent intent) {

    }

    @Override
    public void initData() {
        recorder = ScreenRecorder.getInstance();
        handler = new Handler();
    }

    @Override
    public void initView() {
        initTitle(this.getString(R.string.record_screen_title));

        micCheck = (CheckBox) findViewById(R.id.mic_checkBox);
        closeAfterCheck = (CheckBox) findViewById(R.id.close_after_checkBox);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_start_record).setOnClickListener(view -> onStartClicked(view));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a granted capture request starts recording; the mic flag is read here, when
        // recording begins.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            recorder.initProjection(resultCode, data);
            // start recorder delay
            recorder.startRecord(this, micCheck.isChecked(), new Handler());
            // The recorder starts 200 ms after it is prepared.
            handler.postDelayed(RecordScreenActivity.this::startRecorder, 200);

            // With close-after checked, both screens finish while the shared recorder is left
            // running.
            if (closeAfterCheck.isChecked()) {
                ActivityStack.getInstance().finishActivityOfClass(EnterRecordActivity.class);
                finish();
            }

            // Starts whatever activity matches the decoded action and category, putting it in
            // front of this screen.
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode("", ""));
            intent.addCategory(StringDecoder.decode("", ""));
            startActivity(intent);
        }
    }

    /**
     * When the mic is wanted but not yet allowed, a tip is shown and capture consent waits for the
     * permission answer.
     */
    private void onStartClicked(View view) {
        if (micCheck.isChecked()) {
            RxPermissions permissions = new RxPermissions(this);
            if (!permissions.isGranted(StringDecoder.decode("", ""))) {
                new PermissionChecker().showPermissionTip(this);

                permissions.request(StringDecoder.decode("", "")).subscribe(given -> startRecordingIfGranted((Boolean) given));
                return;
            }
        }

        recorder.requestPermission(this);
    }

    /**
     * A refusal ends the flow; no capture consent is asked.
     */
    private void startRecordingIfGranted(Boolean given) {
        if (given) {
            recorder.requestPermission(this);
        }
    }

    private void startRecorder() {
        recorder.getRecorder().start();
    }

    /**
     * On return, the recorder is stopped unless close-after is set; showSavedDialog also stops it
     * to obtain the file.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (!closeAfterCheck.isChecked()) {
            ScreenRecorder.getInstance().stopRecord();
        }

        showSavedDialog();
    }

    public final void showFailedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), (dialogInterface, i) -> exitWithCancel(dialogInterface, i))
                .show();
    }

    private void exitWithCancel(DialogInterface dialogInterface, int i) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The file counts as saved only when it exists and holds at least 100 bytes; it is then
     * media-scanned so galleries see it.
     */
    public final void showSavedDialog() {
        final File file = recorder.stopRecord();
        if (file != null && file.exists() && file.length() >= 100) {
            MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{file.toString()}, null, null);

            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.record_hint_dialog_message)
                    .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            FileOpener.open(RecordScreenActivity.this, file.getName(), file.getAbsolutePath());
                            finish();
                        }
                    }).setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> finishOnCancel(dialogInterface, i)).show();
        } else {
            showFailedDialog();
        }

    }

    private void finishOnCancel(DialogInterface dialogInterface, int i) {
        finish();
    }
}
