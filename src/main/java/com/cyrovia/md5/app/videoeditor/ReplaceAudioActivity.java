/*
 * Replaces a video's audio with a chosen audio file and writes the result to a new video path. The
 * paths come either from intent extras, in which case the work starts at once from initView, or
 * from pickers whose results fill videoPath and audioPath. startReplace runs replaceAudio through
 * an Rx Observable tied to the destroy event, shows a loading dialog meanwhile, then opens the
 * media list or shows a toast.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import app.data.AssetCopyHelper;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

public class ReplaceAudioActivity extends FJ
		implements View.OnClickListener {
	/**
	 * Set by intent extras or picker results, and read by replaceAudio when the job runs.
	 */
	public String videoPath;
	public String audioPath;
	/**
	 * Last clicked view, handed to ToastUtils.startActivity when the result opens. It stays null
	 * when the job was started from extras.
	 */
	public View clickedView;
	public EditInfo editInfo;
	public TextView audioText, videoText;
	public View startButton;
	public static final String TAG = StringDecoder.decode("", "");

	@Override
	public void readIntentExtras(Intent intent) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_replace_audio;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initView() {
		findViewById(R.id.addVideoAudioButton).setOnClickListener(this);
		findViewById(R.id.addAudioButton).setOnClickListener(this);
		findViewById(R.id.addVideoButton).setOnClickListener(this);
		startButton = findViewById(R.id.replaceButton);
		startButton.setOnClickListener(this);
		videoText = findViewById(R.id.videoTextView);
		audioText = findViewById(R.id.audioTextView);
		editInfo = (EditInfo) 
			getIntent().getSerializableExtra(StringDecoder.decode("", ""));
		// Without an EditInfo extra, the activity is treated as launched with paths and replaces
		// immediately. startReplace toasts and stops if either path is missing.
		if (editInfo == null) {
			setTitle(StringDecoder.decode("", ""));
			videoPath = getIntent().getStringExtra(StringDecoder.decode("", ""));
			audioPath = getIntent().getStringExtra(StringDecoder.decode("", ""));
			startReplace();
		} else {
			setTitle(editInfo.titleId);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode != 101 && 
			requestCode != 102) || resultCode != RESULT_OK) {
			return;
		}
		String selectedPath = 
			MediaSelectActivity.obtainRs(data);
		// Request 101 is used by both the audio picker and the addVideoButton picker, so either
		// result lands in audioPath. Only 102 fills videoPath.
		if (requestCode == 101) {
			audioPath = selectedPath;
			audioText.setText(
				StringDecoder.decode("", "") + audioPath);
		} else {
			videoPath = selectedPath;
			videoText.setText(
				StringDecoder.decode("", "") + videoPath);
		}
		boolean hasAudio = (!TextUtils.isEmpty(audioPath));
		boolean hasVideo = (!TextUtils.isEmpty(videoPath));
		// The button appears once both paths are set and is not hidden again here.
		if (hasAudio && hasVideo) {
			startButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		clickedView = view;
		switch (view.getId()) {
		case R.id.addAudioButton:
			MediaSelectActivity.selectAudio(this, 101);
			break;
		case R.id.addVideoButton:
			MediaSelectActivity.selectVideo(this, 101);
			break;
		case R.id.addVideoAudioButton:
			MediaSelectActivity.selectVideo(this, 102);
			break;
		case R.id.replaceButton:
			startReplace();
			break;
		}
	}

	public final void startReplace() {
		boolean hasAudio = (!TextUtils.isEmpty(audioPath));
		boolean hasVideo = (!TextUtils.isEmpty(videoPath));
		if (!hasAudio || !hasVideo) {
			ToastUtils.show(
				App.context, StringDecoder.decode("", ""));
			return;
		}
		
		// This bundle is shared: replaceAudio writes the output path and the merge code into it,
		// and onReplaceResult reads them back.
		Bundle bundle = new Bundle();
		bundle.putString(StringDecoder.decode("", ""), videoPath);
		bundle.putString(StringDecoder.decode("", ""), audioPath);
		
		Observable
		.create(emitter->replaceAudio(bundle,emitter))
		.compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
		.doOnSubscribe(d -> showProgress(d))
		.doFinally(() -> dismissProgress())
		.subscribe(result -> onReplaceResult(bundle, (Integer) result), 
		throwable -> showError((Throwable) throwable));
	}

	/**
	 * Emits the constant 100 and then completes. The merge status goes into the bundle, not into
	 * the emitted value.
	 */
	private void replaceAudio(Bundle bundle, ObservableEmitter e) {
		String outputPath = FileUtils.newVideoPath();
		int code = MergeResultChecker.check(MediaInfoUtil.replaceAudio(
			videoPath, audioPath, outputPath));
		bundle.putString(StringDecoder.decode("", ""), outputPath);
		bundle.putInt(StringDecoder.decode("", ""), code);
		e.onNext(100);
		e.onComplete();
	}

	private void showProgress(Disposable d) {
		LoadingDialog.show(this);
	}

	public static void dismissProgress() {
		LoadingDialog.dismissLoading();
	}

	private void onReplaceResult(Bundle bundle, Integer code) {
		// A value of 100 means the job finished. Any other value is shown as a progress message in
		// the loading dialog.
		if (code.intValue() == 100) {
			// Success is judged by whether an output path string is present in the bundle, not by
			// the stored merge code.
			boolean isSuccess = (bundle != null && 
				bundle.getString(StringDecoder.decode("", "")) != null);
			if (isSuccess) {
				openMediaResult(bundle);
			} else {
				ToastUtils.show(
					getApplicationContext(), StringDecoder.decode("", ""));
			}
			return;
		}
		LoadingDialog.getDialog().setMessage(
			StringDecoder.decode("", "") + code + StringDecoder.decode("", ""));
	}

	public final void openMediaResult(Bundle bundle) {
		Intent intent = new Intent(this, 
			MyMediaActivity.class);
		ToastUtils.startActivity(this, clickedView, intent);
	}

	/**
	 * The throwable's message is appended to the toast text.
	 */
	public static void showError(Throwable error) {
		ToastUtils.showShort(
			StringDecoder.decode("", "") + error.getMessage());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_media_replace, 
			menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 
			R.id.menu_help) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(StringDecoder.decode("", ""))
				.setMessage(StringDecoder.decode("", ""))
				.setPositiveButton(StringDecoder.decode("", ""), null);
			// AssetCopyHelper adds its own button to the help dialog before it is shown.
			new AssetCopyHelper().addRetryButton(builder, this);
			builder.show();
		}
		return super.onOptionsItemSelected(item);
	}
}
