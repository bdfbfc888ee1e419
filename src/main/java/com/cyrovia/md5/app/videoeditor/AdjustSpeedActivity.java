/*
 * Changes the playback speed of the selected video. Seek bar progress maps to a factor of progress
 * / 10, so 10 is normal speed, and handleAction refuses to run at 10. The command runs on an IO
 * thread, and the result is delivered on the main thread until the activity is destroyed. The
 * resulting bundle, carrying the return code and output path, goes to ExportProgressHelper.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import app.App;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.umeng.umzid.R;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import n.CommandExecutor;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;

/**
 * 改变视频播放速度
 */
public class AdjustSpeedActivity extends CutVideoActivity {

	public static final String speedKey = StringDecoder.decode("", "");
	public SeekBar speedBar;
	public String outputPath2 = null;

	private void showProgress(Disposable d) {
		LoadingDialog.showLoading(AdjustSpeedActivity.this, StringDecoder.decode("", ""));
	}

	/**
	 * Called from showDuration, so the bar only appears once media info is known; it starts at 10,
	 * which is 1.0x.
	 */
	public final void initSpeedBar() {
		speedBar = findViewById(R.id.seekbar);
		speedBar.setVisibility(View.VISIBLE);
		speedBar.setProgress(10);
		Button btnNext = findViewById(R.id.btn_next);
		btnNext.setEnabled(true);
		String tips = btnNext.getText().toString();
		speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Drags below 5 snap back to 5, so 0.5x is the slowest speed. Progress 15
					// labels the button with 1.5; the base text is captured once, so labels do not
					// pile up.
					if (progress < 5) {
						seekBar.setProgress(5);
						progress = 5;
					}
					float f = progress / 10.0f;
					btnNext.setText(tips + StringDecoder.decode("", "") + f + StringDecoder.decode("", ""));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private void processSpeed(String path, int progress, ObservableEmitter e) {
		Bundle bundle = new Bundle();
		bundle.putString(StringDecoder.decode("", ""), path);
		ExportProgressHelper.runWithProgress(e, bundle, MediaInfoUtil.getDuration(path));

		outputPath2 = FileUtils.newVideoPath();
		// The factor passed is progress / 10, for example progress 20 gives 2.0.
		String command = MediaInfoUtil.speedCommand(path, outputPath2, progress / 10.0f);
		int result = MediaInfoUtil.getReturnCode(CommandExecutor.execute(command));

		bundle.putInt(StringDecoder.decode("", ""), result);
		bundle.putString(StringDecoder.decode("", ""), outputPath2);

		e.onNext(bundle);
		e.onComplete();
	}

	@Override
	public void handleAction() {
		int progress = speedBar.getProgress();
		// At progress 10 the speed would not change, so only a toast is shown and no command runs.
		if (progress == 10) {
			ToastUtils.show(App.context, StringDecoder.decode("",
					""));
			return;
		}
		String inputPath = getMediaPath();
		// subscribeOn(io) keeps the command off the main thread, and observeOn brings the result
		// and dialog handling back to it.
		Observable
				.<Bundle>create(e -> processSpeed(inputPath, progress, e))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.compose(RxLifecycleUtils.bindUntilEvent(AdjustSpeedActivity.this, ActivityEvent.DESTROY))
				.doOnSubscribe(this::showProgress).doFinally(AdjustSpeedActivity::hideProgress)
				.subscribe(AdjustSpeedActivity::finishWithResult);
	}

	public static void hideProgress() {
		LoadingDialog.dismissLoading();
	}

	public static void finishWithResult(Bundle bundle) {
		ExportProgressHelper.handleResultBundle(bundle);
	}

	@Override
	public void showDuration(int seconds, String duration) {
		initSpeedBar();
		findViewById(R.id.mp3_info).setVisibility(View.VISIBLE);
	}
}
