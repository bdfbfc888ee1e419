/*
 * Splits the selected media into a separate audio file and a video file by running two commands
 * one after the other inside a single RxJava chain. splitAudio creates the bundle with the input
 * path and the audio output. splitVideo adds the video output and return code to that same bundle,
 * which the observer passes to ExportProgressHelper. A loading dialog shows on subscribe and is
 * dismissed when the chain finishes.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.os.Bundle;

import com.umeng.umzid.R;

import com.pellarex.baselib.base.LoadingDialog;

import n.CommandExecutor;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;

import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;

/**
 * 音视频分离
 */
public class AvSplitActivity extends CutVideoActivity {

	public static final String splitKey = StringDecoder.decode("", "");
	public String audioOutputPath;
	public String videoOutputPath;

	@Override
	public void handleAction() {
		String inputPath = getMediaPath();

		// just() defers both map steps until subscription; each map uses the captured inputPath
		// rather than the mapped value.
		Observable
				.just(inputPath)
				.map(path -> splitAudio(inputPath, path))
				.map(bundle -> splitVideo(inputPath, bundle))
				.compose(RxLifecycleUtils.bindToLifecycle(this))
				.doOnSubscribe(this::showLoading).doFinally(AvSplitActivity::hideLoading)
				.subscribe(new BaseObserver(null) {
					@Override
					public void onSuccess(Object o) {
						handleResult((Bundle) o);
					}

					public void handleResult(Bundle bundle) {
						ExportProgressHelper.handleResultBundle(bundle);
					}
				});
	}

	private Bundle splitAudio(String inputPath, String path) {
		Bundle bundle = new Bundle();
		bundle.putString(StringDecoder.decode("", ""), inputPath);
		audioOutputPath = FileUtils.newAudioPath();
		MediaInfoUtil.getReturnCode(
				CommandExecutor.execute(
						MediaInfoUtil.extractAudioCommand(inputPath, audioOutputPath)));
		bundle.putString(StringDecoder.decode("", ""), audioOutputPath);//作为处理后新媒体的文件路径
		return bundle;
	}

	private Bundle splitVideo(String inputPath, Bundle bundle) {
		// Runs after splitAudio and reuses its bundle, so both steps' entries reach the observer
		// together.
		videoOutputPath = FileUtils.newVideoPath();
		String command = MediaInfoUtil.extractVideoCommand(inputPath, videoOutputPath);
		// Only the video command's return code is stored, so the reported status reflects the
		// video step.
		int videoResult = MediaInfoUtil.getReturnCode(CommandExecutor.execute(command));
		bundle.putString(StringDecoder.decode("", ""), videoOutputPath);
		bundle.putInt(StringDecoder.decode("", ""), videoResult);
		return bundle;
	}

	private void showLoading(Disposable d) {
		LoadingDialog.showLoading(AvSplitActivity.this, StringDecoder.decode("", ""));
	}

	public static void hideLoading() {
		LoadingDialog.dismissLoading();
	}

	@Override
	public void showDuration(int seconds, String duration) {
		// The next button is enabled once the duration is known, since splitting needs no other
		// settings.
		findViewById(R.id.btn_next).setEnabled(true);
	}
}
