/*
 * Splits picked videos at time points parsed from a command's log output. detectSceneTimes runs
 * that command with a value from the seek bar and collects times from matching log lines, and
 * buildOutputPath cuts each file at those times, one command per segment. For a single file,
 * onStartClick first runs detection and asks for confirmation. The confirmed times are cached in
 * cutPoints behind isFirstCutPoints, so the first detectSceneTimes call in buildOutputPath reuses
 * them instead of detecting again.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import app.App;
import app.ads.AdHelper;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.media6.MediaSelectActivity;
import app.net.BaseObserver;
import app.util.DialogUtils;
import app.util.FileHelper;
import app.util.SignatureUtils;
import app.common.ToastUtils;

import lifecycle.RxLifecycleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.SeekBarChangeAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import command.CacheCleaner;
import com.arthenica.ffmpegkit.Log;
import status.MergeStatusCodes;

import static strings.StringLookup.lookup;

public class SpiltFragment extends EditorBaseFragment {
	public CheckBox CheckBox;
	public SeekBar sb_start_time;
	public TextView tv_start_time;
	/**
	 * buildOutputPath does not empty this list, so the same selection can be split again without
	 * picking.
	 */
	public ArrayList<String> VideoPathList = new ArrayList<>();
	public List<Float> cutPoints;
	/**
	 * One-shot flag: set on confirmation and cleared by the next detectSceneTimes call.
	 */
	public boolean isFirstCutPoints;
	/**
	 * These are fields, not locals, so the UI-thread lambdas in buildOutputPath can read them;
	 * part counts successful segments across all files.
	 */
	public int index, part;

	@Override
	public void initData() {
		rootView.findViewById(R.id.iv_copy).setOnClickListener(SpiltFragment::copyTextToClipboard);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_cut_unequal;
	}

	@Override
	public void initView() {
		setHasOptionsMenu(true);
		infoView = rootView.findViewById(R.id.tv_tip);
		CheckBox = rootView.findViewById(androidx.appcompat.R.id.checkbox);
		tv_start_time = rootView.findViewById(R.id.tv_start_time);
		sb_start_time = rootView.findViewById(R.id.seek_alpha);

		new Handler().postDelayed(this::pickVideo, 150);
		new AdHelper(getActivity()).showSmallBanner(rootView.findViewById(R.id.before_ad));

		sb_start_time.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				super.onProgressChanged(seekBar, progress, fromUser);
				// Only user drags refresh the label; programmatic changes leave it unchanged.
				if (fromUser) {
					tv_start_time.setText(String.format(lookup("", ""), progress));
				}
			}
		});
	}

	private void pickVideo() {
		MediaSelectActivity.selectMultiVideo(this, requestCode, 299);
	}

	public static void copyTextToClipboard(View view) {
		// Copies a fixed looked-up text, labelled with its hash code, and confirms with a toast.
		ClipboardManager clipboard = (ClipboardManager) App.context.getSystemService(lookup("", ""));
		String text = lookup("", "");
		clipboard.setPrimaryClip(ClipData.newPlainText("" + text.hashCode(), text));
		ToastUtils.showLong(lookup("", ""));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			List<String> paths = MediaSelectActivity.obtainList(data);
			if (paths == null || paths.size() == 0)
				return;

			VideoPathList.clear();
			ToastUtils.showLong(lookup("", "") + paths.size() + lookup("", ""));
			VideoPathList.addAll(paths);
			// Starts at the first file; buildOutputPath resets index and part again on its own.
			index = 0;
			videoPath = VideoPathList.get(0);
			onVideoReady();
		}
	}

	@Override
	public String buildOutputPath(Bundle callbackData) {
		Activity activity = getActivity();
		part = 0;
		index = 0;
		long startTime = System.currentTimeMillis();
		for (; index < VideoPathList.size(); ) {
			videoPath = VideoPathList.get(index);
			if (activity != null)
				activity.runOnUiThread(() -> { ToastUtils.showShort(lookup("", "") + (VideoPathList.size() - index - 1) + lookup("", ""));});
			// Cut times for this file; for a single confirmed file this returns the cached
			// cutPoints.
			List<Float> sceneTimes = detectSceneTimes();
			float start = 0;
			float to = -1;
			// N cut times give N + 1 segments: times 3.2 and 7.5 give 0-3.2, 3.2-7.5 and 7.5-end,
			// and with no times the whole file is one segment.
			for (int i = 0; i < sceneTimes.size() + 1; i++) {
				// the last segment runs to the end of the video
				if (i < sceneTimes.size()) {
					to = sceneTimes.get(i);
				}else {
					to = -1;
				}
				String outputPath = MediaFiles.getMoviesFilesPath(null);
				int returnCode;
				// Checked selects buildSpeedFilterArgs and unchecked selects buildAtempoArgs;
				// parseReturnCodeArray takes the argument array directly.
				if (CheckBox.isChecked()) {
					returnCode = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildSpeedFilterArgs(videoPath, start, to, outputPath));
				} else {
					returnCode = ReturnCodeParser.parseReturnCodeArray(CommandBuilder.buildAtempoArgs(videoPath, start, to, outputPath));
				}

				if (returnCode == MergeStatusCodes.SUCCESS) {
					++part;
					MediaFiles.saveVideoPath(outputPath, true);
					// The progress text shows part out of the segment count when one file is
					// picked, and only part otherwise.
					if (activity != null)
						activity.runOnUiThread(() -> {
							DialogUtils.showProgress(getActivity(), VideoPathList.size() == 1 ? String.format(lookup("", ""), part, sceneTimes.size() + 1) : String.format(lookup("", ""), part));
						});

				}
				// Each segment starts where the previous one ended.
				start = to;
			}

			++index;
		}
		long endTime = System.currentTimeMillis();
		SignatureUtils.logDebug(lookup("", ""), lookup("", "") + (endTime - startTime));
		// Returns the last file processed; unlike the other split screen, no return code is put
		// into callbackData.
		return videoPath;
	}

	@Override
	public void onStartClick(View v) {
		if (VideoPathList.isEmpty()) {
			MediaSelectActivity.selectMultiVideo(this, requestCode, 299);
			return;
		}
		// A single file is previewed: detection runs through an Observable composed with
		// RxLifecycleUtils.bindToLifecycle before any cutting starts.
		if (VideoPathList.size() == 1) {
			Observable.create(this::processVideo)
					.compose(RxLifecycleUtils.bindToLifecycle(this))
					.subscribe(new BaseObserver(this) {
						@Override
						public void onSuccess(Object data) {
							showConfirmDialog((List) data);
						}

						public void showConfirmDialog(List<Float> cutPoints) {
							// No times found means there is nothing to split, so processing is not
							// started.
							if (cutPoints.isEmpty()) {
								ToastUtils.showLong(lookup("", ""));
								return;
							}
							StringBuilder pointBuilder = new StringBuilder();
							for (int i = 0; i < cutPoints.size(); i++) {
								if (i == 0)
									pointBuilder.append(cutPoints.get(0));
								else {
									pointBuilder.append(lookup("", ""));
									pointBuilder.append(cutPoints.get(i));
								}
							}
							// The first format argument is the segment count, one more than the
							// number of times.
							String message = String.format(lookup("", ""), cutPoints.size() + 1, pointBuilder);
							new AlertDialog.Builder(SpiltFragment.this.getActivity())
									.setTitle(android.R.string.dialog_alert_title)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, (dialogInterface, i1) -> onConfirmClick(cutPoints, v, dialogInterface, i1))
									.setNegativeButton(android.R.string.cancel,  null)
									.show();
						}

						private void onConfirmClick(List<Float> cutPoints, View v, DialogInterface dialogInterface, int i) {
							isFirstCutPoints = true;
							SpiltFragment.this.cutPoints = cutPoints;
							// Calls the base class's onStartClick directly, skipping this
							// override's preview step.
							SpiltFragment.super.onStartClick(v);
						}
					});
		} else {
			// With several files the preview is skipped, and each file is detected inside
			// buildOutputPath.
			super.onStartClick(v);
		}
	}

	private void processVideo(ObservableEmitter emitter) {
		List<Float> sceneTimes = detectSceneTimes();
		emitter.onNext(sceneTimes);
		emitter.onComplete();
	}

	@Override
	public void onVideoReady() {
		infoView.setText(lookup("", "") + FileHelper.stripPathPrefix(videoPath));
	}

	/** 分镜分段的时间点 */
	public final List<Float> detectSceneTimes() {
		// Consumed once: a later call, or one made while cutPoints is null, falls through to fresh
		// detection.
		if (isFirstCutPoints) {
			isFirstCutPoints = false;
			if (cutPoints != null) {
				return cutPoints;
			}
		}
		// Seek bar progress over 100, e.g. 35 gives 0.35, is formatted into the command together
		// with the video path.
		float start = sb_start_time.getProgress() / 100f;
		List<Log> logs = CacheCleaner.execute(String.format(lookup("", ""), videoPath, start)).getLogs();
		List<Float> sceneTimes = new ArrayList<>();
		// Any exception during the scan is printed, and the times gathered so far are returned.
		try {
			String sceneTag = lookup("", "");
			Pattern pattern = Pattern.compile(sceneTag);
			Matcher matcher;
			for (Log log : logs) {
				String msg = log.getMessage();
				// Only log lines containing the marker are matched; capture group 1 is trimmed and
				// parsed as a float.
				if (msg.contains(lookup("", ""))) {
					matcher = pattern.matcher(msg);
					if (matcher.find()) {
						sceneTimes.add(Float.valueOf(matcher.group(1).trim()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sceneTimes;
	}

	@Override
	public void onProcessResult(Bundle data) {
		// A non-empty string under the key marks failure.
		boolean success = TextUtils.isEmpty(data.getString(lookup("", "")));
		if (!success) {
			ToastUtils.showShort(lookup("", ""));
		}
	}


}
