/*
 * Standalone screen that rotates a user-chosen video by one of four options, chosen by an intent
 * extra. The user picks a file through MediaSelectActivity with request code 102, and the result
 * enables the start button. Pressing the button runs buildRotateResult inside an Observable bound
 * to the activity's destruction, with a loading dialog around it. The resulting Bundle goes to
 * ExportProgressHelper.handleResultBundle. selectedPath is shared between the picker result and
 * the rotate job.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import mvp.BasePresenter;

import app.net.BaseObserver;

import com.pellarex.baselib.base.LoadingDialog;

import r5.StringDecoder;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

public class RotateActivity extends BaseMvpActivity {
	/**
	 * May be null; initView only sets the title when it is present.
	 */
	public EditInfo editInfo;
	public TextView fileNameView;
	public Button selectButton;
	public View startButton;

	/**
	 * Set from the picker result, then overwritten by buildRotateResult with the output path.
	 */
	public String selectedPath = null;

	@Override
	public void parseIntent(Intent intent) {
		// Reads from getIntent() rather than from the intent passed in.
		editInfo = (EditInfo) getIntent().getSerializableExtra(StringDecoder.decode("", ""));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_rotate;
	}

	@Override
	public BasePresenter createPresenter() {
		// No presenter; this screen runs its work directly.
		return null;
	}

	@Override
	public void initView() {
		fileNameView = findViewById(R.id.fileName);

		selectButton = findViewById(R.id.button_select);
		startButton = findViewById(R.id.button_cut);
		if (editInfo != null) {
			initTitle(getString(editInfo.titleId));
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		selectButton.setOnClickListener(this::pickVideo);
		startButton.setOnClickListener(this::handleAction);
	}

	private void pickVideo(View v) {
		// Request code 102 must match the check in onActivityResult.
		MediaSelectActivity.selectVideo(this, 102);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102 && resultCode == RESULT_OK) {
			// Choosing a file is what enables the start button. URLUtil guesses the shown name
			// from the path.
			selectedPath = MediaSelectActivity.obtainRs(data);
			findViewById(R.id.button_cut).setEnabled(true);
			String fileName = URLUtil.guessFileName(selectedPath, null, null);
			fileNameView.setText(StringDecoder.decode("", "") + fileName);
		}
	}

	private void showProgress(Disposable d) {
		LoadingDialog.showLoading(RotateActivity.this, StringDecoder.decode("", ""));
	}

	public static void releaseWork() {
		LoadingDialog.dismissLoading();
	}

	public void handleAction(View v) {
		Observable.<Bundle>create(e -> buildRotateResult(e)).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe(d -> showProgress((Disposable) d)).doFinally(() -> releaseWork()).subscribe(new BaseObserver<Bundle>(null) {
			@Override
			public void deliver(Bundle data) {
				ExportProgressHelper.handleResultBundle(data);
			}
		});
	}

	private void buildRotateResult(ObservableEmitter e) {
		Bundle bundle = new Bundle();
		// The input is captured before selectedPath is replaced below. After a run the field holds
		// the output path, so a later run would read that file.
		String inputPath = selectedPath;
		// eventId must be non-null, because hashCode is called on it.
		String eventId = getIntent().getStringExtra(StringDecoder.decode("", ""));
		ExportProgressHelper.runWithProgress(e, bundle, MediaInfoUtil.getDuration(inputPath));

		selectedPath = FileUtils.createTempPath();

		// Maps the rotation option passed in the intent to an index
		int option;
		// Matches the extra first by hash, then by equals, as a string switch does. Each of the
		// four known values maps to an index from 0 to 3, and anything else maps to -1.
		switch (eventId.hashCode()) {
			case -743307346:
				option = eventId.equals(StringDecoder.decode("", "")) ? 2 : -1;
				break;
			case -743307332:
				option = eventId.equals(StringDecoder.decode("", "")) ? 3 : -1;
				break;
			case -427636334:
				option = eventId.equals(StringDecoder.decode("", "")) ? 0 : -1;
				break;
			case -427636320:
				option = eventId.equals(StringDecoder.decode("", "")) ? 1 : -1;
				break;
			default:
				option = -1;
				break;
		}
		// Indexes 0 to 3 pick rotate0 to rotate3, each with the same input and output paths. Index
		// -1 passes null to MergeResultChecker.check.
		int code = MergeResultChecker.check(option == 0 ? MediaInfoUtil.rotate0(inputPath, selectedPath)
				: option == 1 ? MediaInfoUtil.rotate1(inputPath, selectedPath)
				: option == 2 ? MediaInfoUtil.rotate2(inputPath, selectedPath)
				: option == 3 ? MediaInfoUtil.rotate3(inputPath, selectedPath) : null);

		bundle.putString(StringDecoder.decode("", ""), inputPath);
		bundle.putString(StringDecoder.decode("", ""), selectedPath);
		bundle.putInt(StringDecoder.decode("", ""), code);

		e.onNext(bundle);
		e.onComplete();
	}
}
