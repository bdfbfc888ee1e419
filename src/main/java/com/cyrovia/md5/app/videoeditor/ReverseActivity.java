/*
 * Screen built on CutVideoActivity that reverses the current media into a temporary file.
 * handleAction wraps buildReverseResult in an Observable bound to the activity's destruction. A
 * loading dialog is shown on subscribe and hidden in doFinally. A BaseObserver passes the emitted
 * Bundle to ExportProgressHelper.handleResultBundle.
 */
package com.cyrovia.md5.app.videoeditor;

import android.os.Bundle;

import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import app.net.BaseObserver;

import com.pellarex.baselib.base.LoadingDialog;

import r5.StringDecoder;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

public class ReverseActivity extends CutVideoActivity {
	public static final String tag = StringDecoder.decode("", "");

	@Override
	public void showDuration(int duration, String durationString) {
		// The duration values are ignored; once the parent reports them, the action button is
		// simply enabled.
		findViewById(R.id.button_cut).setEnabled(true);
	}

	private void showProgress(Disposable d) {
		LoadingDialog.showLoading(ReverseActivity.this, StringDecoder.decode("", ""));
	}

	public static void hideProgress() {
		LoadingDialog.dismissLoading();
	}

	@Override
	public void handleAction() {
		Observable.<Bundle>create(e -> buildReverseResult(e)).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe(d -> showProgress(d)).doFinally(() -> hideProgress()).subscribe(new BaseObserver<Bundle>(null) {
			@Override
			public void deliver(Bundle data) {
				ExportProgressHelper.handleResultBundle(data);
			}
		});
	}

	private void buildReverseResult(ObservableEmitter e) {
		String inputPath = getMediaPath();

		Bundle bundle = new Bundle();
		bundle.putString(StringDecoder.decode("", ""), inputPath);

		// ExportProgressHelper receives the emitter, the bundle and the input duration before
		// MediaInfoUtil.reverse is called.
		ExportProgressHelper.runWithProgress(e, bundle, MediaInfoUtil.getDuration(inputPath));

		String outputPath = FileUtils.createTempPath();
		int resultCode = MergeResultChecker.check(MediaInfoUtil.reverse(inputPath, outputPath));

		bundle.putString(StringDecoder.decode("", ""), inputPath);
		bundle.putString(StringDecoder.decode("", ""), outputPath);
		bundle.putInt(StringDecoder.decode("", ""), resultCode);

		// One Bundle carrying the input path, the output path and the result code is emitted, then
		// the stream completes.
		e.onNext(bundle);
		e.onComplete();
	}
}
