/*
 * Screen built on CutVideoActivity that lets the user pick a factor from 1 to 10 on a seek bar,
 * then runs MediaInfoUtil.cut on the current media with that factor. Once the parent reports a
 * duration, showDuration sets up the bar, the button and a size label. Moving the bar updates the
 * label and the button text. The action runs buildCutResult inside an Observable bound to the
 * activity's destruction, with a loading dialog shown on subscribe and dismissed in doFinally. The
 * emitted Bundle goes to ExportProgressHelper.handleResultBundle.
 */
package com.cyrovia.md5.app.videoeditor;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.App;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;

import app.data.AssetCopyHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import lifecycle.RxLifecycleUtils;

import app.common.DensityUtil;
import app.util.FileHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import r5.StringDecoder;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

public class RestoreActivity extends CutVideoActivity {
	public static final String tag = StringDecoder.decode("", "");

	/**
	 * Created in initSeekBar. handleAction reads its progress, so the action must not run before
	 * showDuration has set the bar up.
	 */
	public SeekBar seekBar;
	/**
	 * Built lazily by the first showSizeInfo call and reused afterwards, so only one label is
	 * added to the container.
	 */
	public TextView sizeLabel;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_cut, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		// This menu item only shows a dialog. AssetCopyHelper adds its button to the builder
		// before the dialog is shown, and the item still falls through to super.
		if (id == R.id.menu_call) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null);

			AssetCopyHelper dialogHelper = new AssetCopyHelper();
			dialogHelper.addRetryButton(builder, this);
			builder.show();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Runs each time the activity comes back from being stopped, not on its first start.
		ToastUtils.showShort(StringDecoder.decode("", ""));
	}

	public final void initSeekBar() {
		// The label and the bar both start at 20, which is a factor of 2.
		showSizeInfo(20);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setProgress(20);
		seekBar.setMax(100);
		final Button cutButton = (Button) findViewById(R.id.button_cut);
		cutButton.setText(StringDecoder.decode("", ""));
		cutButton.setEnabled(true);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Only user drags are clamped to 10..100, so the factor never drops below 1.
					// The button shows progress / 10 with integer division, so 37 shows 3 while
					// the cut later uses 3.7.
					if (progress < 10) {
						progress = 10;
					} else if (progress >= 100) {
						progress = 100;
					}
					seekBar.setProgress(progress);
					showSizeInfo(progress);
					cutButton.setText(StringDecoder.decode("", "") + progress / 10 + StringDecoder.decode("", ""));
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

	public final void showSizeInfo(int progress) {
		final String path = getMediaPath();
		if (sizeLabel == null) {
			LinearLayout container = (LinearLayout) findViewById(R.id.seek_bar_container);
			sizeLabel = new TextView(this);
			sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			sizeLabel.setTextColor(Color.GRAY);
			sizeLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			sizeLabel.setPadding(0, DensityUtil.dpToPx(App.context, 8), 0, 0);
			container.addView(sizeLabel, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		File file = new File(path);
		String originSize = FileHelper.formatSize(file.length());
		// The estimate scales the file length by progress / 10. For example, 1,000,000 bytes at
		// progress 20 gives 2,000,000 before formatting.
		String cutSize = FileHelper.formatSize((long) (file.length() * 1f * progress / 10f));
		sizeLabel.setText(StringDecoder.decode("", "") + originSize + StringDecoder.decode("", "") + cutSize);
	}

	@Override
	public void showDuration(int duration, String durationString) {
		initSeekBar();
		findViewById(2131296718).setVisibility(View.VISIBLE);
	}

	@Override
	public void handleAction() {
		// Progress is read once, when the action is tapped, so later moves of the bar do not
		// change a running job.
		final int progress = seekBar.getProgress();
		final Bundle bundle = new Bundle();
		// The Bundle is created here and filled inside buildCutResult. bindUntilEvent ends the
		// stream on DESTROY, and doFinally dismisses the loading dialog on completion, error or
		// disposal.
		Observable.<Bundle>create(e -> buildCutResult(bundle, progress, e)).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doFinally(() -> releaseWork()).doOnSubscribe(d -> showProgress3(d)).subscribe(data -> deliverResult(data));
	}


	private void buildCutResult(Bundle bundle, int progress, ObservableEmitter e) {
		String inputPath = getMediaPath();
		bundle.putString(StringDecoder.decode("", ""), inputPath);

		ExportProgressHelper.runWithProgress(e, bundle, MediaInfoUtil.getDuration(inputPath));

		String cutOut = FileUtils.createTempPath();
		// progress / 10f keeps the fraction, so progress 25 passes 2.5 to cut. The output goes to
		// a fresh temp path, and MergeResultChecker reduces the raw result to an int code.
		int resultCode = MergeResultChecker.check(MediaInfoUtil.cut(inputPath, cutOut, progress/10f));

		bundle.putString(StringDecoder.decode("", ""), cutOut);
		bundle.putInt(StringDecoder.decode("", ""), resultCode);

		// Exactly one Bundle is emitted, then the stream completes, which triggers releaseWork.
		e.onNext(bundle);
		e.onComplete();
	}

	public static void deliverResult(Bundle data) {
		ExportProgressHelper.handleResultBundle(data);
	}

	public static void releaseWork() {
		LoadingDialog.dismissLoading();
	}

	private void showProgress3(Disposable d) {
		LoadingDialog.show(this);
	}


}
