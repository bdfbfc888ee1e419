/*
 * Runs one command on the picked media with a value taken from the seek bar, then either publishes
 * the result as an image or leaves it as a scanned video file. initView arms pickOnResume,
 * onResume opens the picker once, and buildOutputPath builds, runs and publishes the output.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SeekBar;

import com.cyrovia.md5.R;

import app.App;
import app.WebActivity;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import app.util.AppConfig;
import app.util.FileHelper;

import java.io.File;

import command.CacheCleaner;
import status.MergeStatusCodes;

import static strings.StringLookup.lookup;

public class SaturationFragment extends EditorBaseFragment {

	public SeekBar seekAlpha;
	/**
	 * Set only when initView finds seekAlpha unassigned, so the picker opens on the first resume
	 * and not again when the view is rebuilt.
	 */
	public boolean pickOnResume = false;

	@Override
	public void initData() {}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_channel_alpha;
	}

	@Override
	public void initView() {
		setHasOptionsMenu(true);
		infoView = rootView.findViewById(R.id.tv_tip);

		if (seekAlpha == null) {
			pickOnResume = true;
		}

		seekAlpha = rootView.findViewById(R.id.seek_alpha);
		// The default progress of 100 maps to 10 in buildOutputPath.
		seekAlpha.setProgress(100);
	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_develop_ltd, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens WebActivity, passing the current language code.
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra(lookup("", ""), lookup("", ""));
		intent.putExtra(lookup("", ""), AppConfig.languageCode);
		startActivity(intent);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pickOnResume) {
			pickOnResume = false;
			MediaSelectActivity.selectAll(this, requestCode);
		}
	}

	/**
	 * Examples of the progress mapping: 100 gives 10, 50 gives 0 and 0 gives -10; the value
	 * reaches the command as text.
	 */
	@Override
	public String buildOutputPath(Bundle callbackData) {

		// maps progress 0..100 onto -10..10
		float alpha = ((float) seekAlpha.getProgress() * 1f / 100) * 20 - 10;

		// Output defaults to a cache file; input paths matching the looked-up pattern get a new
		// video path instead.
		String outputPath = MediaFiles.getCacheFilePath();

		if (videoPath.matches(lookup("","")))
			outputPath = MediaFiles.createVideoPath();

		int returnCode = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildVolumeArgs(videoPath, "" + alpha, outputPath)));

		if (returnCode == MergeStatusCodes.SUCCESS) {
			// Non-matching input: the cache output is copied into a newly inserted image Uri and
			// then deleted, and 2 is stored in the callback bundle.
			if (!videoPath.matches(lookup("", ""))) {
				callbackData.putInt(lookup("","") ,  2);
				Uri imageUri = MediaFiles.insertImageUri(null, lookup("","")) ;
				File outputFile = new File(outputPath);
				FileHelper.copyFileToUri(outputFile, imageUri);
				outputFile.delete();
			} else {
				// Matching input: the new video file is passed to the media scanner so other apps
				// can see it.
				if (!TextUtils.isEmpty(outputPath)) {
					MediaScannerConnection.scanFile(App.context, new String[]{ outputPath }, null, null);
				}
			}
		}

		// The return code is stored whether or not the command succeeded.
		callbackData.putInt(lookup("", ""), returnCode);
		return outputPath;
	}

	@Override
	public void onVideoReady() {
		infoView.setText(lookup("", "") + videoPath);
	}
}
