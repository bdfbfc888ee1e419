/*
 * Turns a single media file into a new output file through MediaInfoUtil.mergeFiles, deriving the
 * output name from the input name. The input path comes from the launch intent, or else from a
 * file chooser opened with request 166. With an intent path, initData starts the conversion at
 * once; otherwise the user presses start after choosing a file. Conversion runs on an RxJava
 * observable under a loading dialog, and the Bundle with input path, return code and output path
 * goes to ExportProgressHelper.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import r5.StringDecoder;

import file.chooser.FileChooser;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import java.io.File;

import lifecycle.RxLifecycleUtils;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

public class Ts2Mp4Activity extends FJ {
    public View startButton;
    public Button convertButton;
    public TextView pathText;
    public String inputPath;

    public static final String extraKey = StringDecoder.decode("", "");

    @Override
    public void parseIntent(Intent intent) {
        String path = intent.getStringExtra(StringDecoder.decode("", ""));
        // An empty or missing extra leaves inputPath unset, which makes initData open the chooser
        // instead of converting.
        if (!TextUtils.isEmpty(path)) {
            this.inputPath = path;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ts_2_mp4;
    }

    public void handleAction() {
        // bindUntilEvent disposes the work when the activity is destroyed, and doFinally still
        // dismisses the dialog in that case.
        Observable.create(emitter -> convertTs(emitter))
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doFinally(Ts2Mp4Activity::dismissDialog)
                .doOnSubscribe(disposable -> showLoading((Disposable) disposable))
                .subscribe(result -> onConvertSuccess((Bundle) result));
    }

    public static void onConvertSuccess(Bundle bundle) {
        ExportProgressHelper.handleResultBundle(bundle);
    }

    public static void dismissDialog() {
        LoadingDialog.dismissLoading();
    }

    private void convertTs(ObservableEmitter emitter) {
        String loalPath = this.inputPath;
        Bundle bundle = new Bundle();

        bundle.putString(StringDecoder.decode("", ""), loalPath);

        long duration = MediaInfoUtil.getDuration(loalPath);
        ExportProgressHelper.runWithProgress(emitter, bundle, duration);

        File file = new File(loalPath);
        String name = file.getName();
        String lowerCase = name.toLowerCase();
        // The match is made on the lowercased name, but the substring comes from the original
        // name. A matching name loses its last three characters before the replacement is added,
        // so a 10-character name keeps its first 7. Any other name gets the decoded suffix
        // appended whole.
        if (lowerCase.endsWith(StringDecoder.decode("", ""))) {
            name = name.substring(0, name.length() - 3) + StringDecoder.decode("", "");
        } else {
            name = name + StringDecoder.decode("", "");
        }

        String outputPath = FileUtils.createOutputPath(name);
        // The input is passed as a one-element array, so the merge step processes only this file
        // into outputPath.
        int resultCode = MergeResultChecker.check(MediaInfoUtil.mergeFiles(new String[]{loalPath}, outputPath));

        bundle.putInt(StringDecoder.decode("", ""), resultCode);
        bundle.putString(StringDecoder.decode("", ""), outputPath);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    private void showLoading(Disposable disposable) {
        LoadingDialog.show(this);
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(this.inputPath)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            // The chooser result comes back through onActivityResult with code 166.
            FileHelper.openFileChooser(this, 166);
        } else {
            this.pathText.setVisibility(View.VISIBLE);
            this.pathText.setText(StringDecoder.decode("",
                    "") + this.inputPath);
            findViewById(R.id.btn_start).setEnabled(true);
            handleAction();
        }
    }

    @Override
    public void initListener() {
        startButton.setOnClickListener(view -> { onStartClick(view); });
    }

    private void onStartClick(View view) {
        handleAction();
    }

    @Override
    public void initView() {
        convertButton = findViewById(R.id.btn_go);
        pathText = findViewById(R.id.path);
        startButton = findViewById(R.id.btn_start);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or a cancelled chooser finishes the activity, so launching without an
        // intent path and then cancelling closes the screen.
        if (requestCode != 166 || resultCode != RESULT_OK) {
            finish();
        } else {
            this.inputPath = FileChooser.obtainResult(data).path;
            this.pathText.setVisibility(View.VISIBLE);
            this.pathText.setText(StringDecoder.decode("",
                    "") + this.inputPath);
            findViewById(R.id.btn_start).setEnabled(true);
        }
    }
}
