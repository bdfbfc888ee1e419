/*
 * Splits one or more picked videos into fixed-length or fixed-count segments, running one command
 * per segment. onActivityResult fills the batchPaths queue and shows the first file's duration.
 * buildOutputPath drains that queue, works out each file's segment bounds from the radio mode and
 * the typed number, and registers every segment whose command succeeds. onStartClick reopens the
 * picker while the queue is empty.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrovia.md5.R;

import app.ads.AdHelper;
import app.util.FileHelper;
import app.common.ToastUtils;
import app.App;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import command.CacheCleaner;
import status.MergeStatusCodes;

import static strings.StringLookup.lookup;

public class SameSpiltFrag extends EditorBaseFragment {

	/**
	 * Files still to be split; buildOutputPath removes each with poll, so the queue is empty after
	 * a run.
	 */
	public Queue<String> batchPaths = new LinkedList<>();
	public RadioButton countModeRadio;
	public EditText cutValueInput;
	public TextView unitHintText;
	public TextView durationText;
	public RadioGroup modeRadioGroup;
	public long totalDurationMillis;
	public CheckBox fastModeCheck;

	@Override
	public void initData() {}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_cut_same;
	}

	@Override
	public void initView() {
		setHasOptionsMenu(true);
		infoView = rootView.findViewById(R.id.tv_tip);
		fastModeCheck = rootView.findViewById(R.id.checkbox);
		countModeRadio = rootView.findViewById(R.id.rb_count);
		modeRadioGroup = rootView.findViewById(R.id.group);
		unitHintText = rootView.findViewById(R.id.tv_hint);
		durationText = rootView.findViewById(R.id.tv_duration);
		cutValueInput = rootView.findViewById(R.id.et_value);

		// Opens the multi-video picker 150 ms after the view is set up rather than inside initView
		// itself.
		new Handler().postDelayed(this::pickVideo,150);

		modeRadioGroup.setOnCheckedChangeListener(this::onModeChanged);
		fastModeCheck.setOnCheckedChangeListener((btn, checked) -> onFastChanged(btn,checked));

		new AdHelper(getActivity()).showSmallBanner(rootView.findViewById(R.id.before_ad));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			List<String> paths = MediaSelectActivity.obtainList(data);
			if (paths == null || paths.size() == 0)
				return;

			if (paths.size() > 0) {
				batchPaths.clear();
				ToastUtils.showLong( lookup("", "") + paths.size() + lookup("", ""));
				batchPaths.addAll(paths);
				// peek leaves the first path in the queue, so buildOutputPath still processes it.
				videoPath = batchPaths.peek();
				long durationMillis = CommandBuilder.getFileDurationMillis(videoPath);
				this.totalDurationMillis = durationMillis;
				// Duration is shown in seconds: 12500 ms gives 12.5.
				durationText.setText(lookup("", "") + durationMillis * 1f/ 1000 + lookup("", ""));
				onVideoReady();
			}
		}
	}

	@Override
	public String buildOutputPath(Bundle callbackData) {
		Activity activity = getActivity();
		File saveDir = App.context.getExternalCacheDir();
		int returnCode = 0;

		if (!batchPaths.isEmpty()) {
			do {
				videoPath = batchPaths.poll();
				if (activity != null) {
					activity.runOnUiThread(() -> {
						ToastUtils.showShort(lookup("", "") + batchPaths.size() + lookup("", ""));
					});
				}
				long durationSeconds = CommandBuilder.getFileDurationMillis(videoPath);

				float totalDuration = durationSeconds / 1000f;
				int segmentSize;
				int maxSegmentCount;
				// In this mode the typed number is the segment length in whole seconds and the
				// count is derived; the text must parse as an integer or Integer.valueOf throws.
				if (countModeRadio.isChecked()) {
					segmentSize = Integer.valueOf(cutValueInput.getText().toString());
					float segmentCount = totalDuration / (float) segmentSize;
					// A partial tail adds one segment: 25 s at 10 s gives 2.5 + 1 = 3.5, cast to 3
					// segments (0-10, 10-20, 20-end).
					if (totalDuration % segmentSize != 0) {
						segmentCount += 1;
					}
					maxSegmentCount = (int) segmentCount;

					// A tail shorter than one second joins the previous segment instead: 20.5 s at
					// 10 s gives 3.05, cast to 3, then 2 segments (0-10, 10-end).
					if (totalDuration % segmentSize > 0 && totalDuration % segmentSize < 1) {
						maxSegmentCount -= 1;
					}
				} else {
					// Otherwise the typed number is the segment count and the length is rounded
					// up: 25 s into 3 gives ceil(8.33) = 9, so 0-9, 9-18, 18-end.
					maxSegmentCount = Integer.valueOf(cutValueInput.getText().toString());
					segmentSize = (int) Math.ceil(totalDuration / (float) maxSegmentCount);
				}

				for (int i = 0; i < maxSegmentCount; i++) {
					// Bounds are whole-second multiples of segmentSize; the final segment's end is
					// replaced below, so rounding does not drop the tail.
					int startTime = i * segmentSize;
					float start = startTime;
					float to = startTime + segmentSize;
					// the last segment runs to the end of the video
					if (i == maxSegmentCount - 1) {
						to = -1;
					}

					String outputPath = MediaFiles.getMoviesFilesPath(null);
					// Fast mode selects buildAtempoArgs and the default selects buildTempoArgs;
					// each segment gets a fresh path from getMoviesFilesPath.
					if (!fastModeCheck.isChecked()) {
						returnCode = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildTempoArgs(videoPath, start, to, outputPath)));
					} else {
						returnCode = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildAtempoArgs(videoPath, start, to, outputPath)));
					}
					// Only segments whose command reports success are registered with
					// saveVideoPath.
					if (returnCode == MergeStatusCodes.SUCCESS) {
						MediaFiles.saveVideoPath(outputPath, true);
					}
				}
			} while (!batchPaths.isEmpty());
		}
		// returnCode holds only the last segment's result, or 0 when the queue was empty; the
		// returned path is the external cache directory, not a segment file.
		callbackData.putInt(lookup("", ""), returnCode);
		return saveDir.getPath();
	}

	@Override
	public void onStartClick(View v) {
		// An empty queue means nothing was picked or the previous run drained it, so the picker is
		// shown instead of starting.
		if (batchPaths.isEmpty()) {
			ToastUtils.showShort(lookup("", ""));
			MediaSelectActivity.selectMultiVideo(this, requestCode, 299);
			return;
		}
		super.onStartClick(v);
	}

	@Override
	public void onVideoReady() {
		infoView.setText(lookup("", "") + FileHelper.stripPathPrefix(videoPath));
	}

	private void pickVideo() {
		MediaSelectActivity.selectMultiVideo(this, requestCode, 299);
	}

	/**
	 * Switches the unit hint to match how buildOutputPath reads the typed number in each mode.
	 */
	private void onModeChanged(RadioGroup group, int checkedId) {
		if (countModeRadio.isChecked()) {
			unitHintText.setText(lookup("", ""));
		}else {
			unitHintText.setText(lookup("", ""));
		}
	}

	public static void onFastChanged(CompoundButton btn, boolean checked) {
		if (checked) {
			ToastUtils.showLong(lookup("", ""));
		}
	}

	@Override
	public void onProcessResult(Bundle data) {
		// A non-empty string under the looked-up key marks failure and shows a toast.
		boolean success = TextUtils.isEmpty(data.getString(lookup("", "")));
		if (!success) {
			ToastUtils.showShort(lookup("", ""));
		}
	}
}
