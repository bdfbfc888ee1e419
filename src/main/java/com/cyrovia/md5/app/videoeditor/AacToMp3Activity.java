/*
 * Converts a selected audio file to MP3 within the CutVideoActivity flow. handleAction emits one
 * bundle holding the input path, the new MP3 path and the command's return code. A loading dialog
 * shows on subscribe and is dismissed when the stream ends. ExportProgressHelper then acts on the
 * bundle. showDuration reveals the info panel and enables the next button once media details are
 * known.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.media6.MediaSelectActivity;
import com.umeng.umzid.R;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import n.CommandExecutor;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;

import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;

public class AacToMp3Activity extends CutVideoActivity {

	public static final String mediaKey = StringDecoder.decode("", "");

	@Override
	public void handleAction() {
		final Bundle bundle = new Bundle();
		Observable
				.<Bundle>create(e -> {
					String inputPath = getMediaPath();
					bundle.putString(StringDecoder.decode("", ""), inputPath);
					// Progress tracking gets the emitter, the bundle and the input's duration
					// before the command starts, so it can report against that duration.
					ExportProgressHelper.runWithProgress(e, bundle, MediaInfoUtil.getDuration(inputPath));

					String outputPath = FileUtils.newMp3Path();
					String mp3Command = MediaInfoUtil.aacToMp3Command(inputPath, outputPath);
					// The return code is parsed from the executor's output and stored in the
					// bundle; handleResultBundle decides what the user sees from it.
					int mp3Result = MediaInfoUtil.getReturnCode(CommandExecutor.execute(mp3Command));

					bundle.putString(StringDecoder.decode("", ""), outputPath);
					bundle.putInt(StringDecoder.decode("", ""), mp3Result);
					e.onNext(bundle);
					e.onComplete();
				})
				.compose(RxLifecycleUtils.bindToLifecycle(this))
				.doFinally(AacToMp3Activity::hideLoading)
				.doOnSubscribe(this::showLoading)
				.subscribe(AacToMp3Activity::finishWithResult);
	}

	public static void hideLoading() {
		LoadingDialog.dismissLoading();
	}

	public static void finishWithResult(Bundle bundle) {
		ExportProgressHelper.handleResultBundle(bundle);
	}

	private void showLoading(Disposable disposable) {
		LoadingDialog.show(AacToMp3Activity.this);
	}

	@Override
	public void showDuration(int seconds, String duration) {
		View mp3Info = findViewById(R.id.mp3_info);
		mp3Info.setVisibility(View.VISIBLE);
		Button mp3Button = findViewById(R.id.btn_next);
		mp3Button.setEnabled(true);
	}

	@Override
	public void selectFile() {
		ToastUtils.showShort(StringDecoder.decode("", ""));
		// Opens the audio picker with request code 101, so the result comes back to the inherited
		// result handling under that code.
		MediaSelectActivity.selectAudio(AacToMp3Activity.this, 101, StringDecoder.decode("", ""));
	}
}
