/*
 * Applies a brightness change to media chosen through the EditorBaseFragment flow, with the
 * strength read from a seek bar. On the first view creation it sets a flag so that the next
 * onResume opens the all-media picker once. buildOutputPath maps the seek bar to a float, runs one
 * command and stores its return code in the result Bundle. Inputs matching the decoded pattern get
 * a new video path that is media-scanned. Other inputs are written to a cache file, copied into a
 * newly inserted image Uri and then deleted.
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

import app.App;
import app.WebActivity;
import com.cyrovia.md5.R;
import command.CacheCleaner;
import status.MergeStatusCodes;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import strings.StringLookup;
import app.media6.MediaSelectActivity;
import app.util.AppConfig;
import app.util.FileHelper;

import java.io.File;

public class BrightnessFragment extends EditorBaseFragment {

    public SeekBar intensitySeekBar;

    /**
     * True only between the first initView and the next onResume; a recreated view still has the
     * seek bar field set, so it does not reopen the picker.
     */
    public boolean pendingSelectAll = false;

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brightness_main;
    }

    @Override
    public void initView() {
        setHasOptionsMenu(true);
        infoView = rootView.findViewById(R.id.info_view);
        if (intensitySeekBar == null) {
            pendingSelectAll = true;
        }
        intensitySeekBar = (SeekBar) rootView.findViewById(R.id.intensity_seek);
        intensitySeekBar.setProgress(100);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_editor, menu);
    }

    /**
     * Every menu item opens the same web page and passes the app's language code.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(StringLookup.decode("", ""), StringLookup.decode("", ""));
        intent.putExtra(StringLookup.decode("", ""), AppConfig.languageCode);
        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingSelectAll) {
            pendingSelectAll = false;
            MediaSelectActivity.selectAll(this, requestCode);
        }
    }

    @Override
    public String buildOutputPath(Bundle rsb) {
        int brightPercent = intensitySeekBar.getProgress();
        // Maps progress linearly, so 0 gives -10, 50 gives 0 and 100 gives 10; the command
        // receives the float's string form.
        float brightness = (Float.valueOf(brightPercent) * 1.0f / 100) * 20 - 10;

        String outputPath = MediaFiles.getCacheFilePath();

        // Inputs matching the decoded pattern are written directly to a new video path, and all
        // others go to a cache file first.
        if (videoPath.matches(StringLookup.decode("", ""))) {
            outputPath = MediaFiles.createVideoPath();
        }

        int ret = CommandBuilder.getSessionReturnCode(
                CacheCleaner.execute(CommandBuilder.buildMetadataArgs(videoPath, outputPath, brightness + "")));

        if (ret == MergeStatusCodes.SUCCESS) {
            // For non-matching inputs the Bundle is marked with 2, the cache output is copied into
            // a new image Uri and the cache file is removed, so the returned path no longer exists
            // on disk.
            if (!videoPath.matches(StringLookup.decode("", ""))) {
                rsb.putInt(StringLookup.decode("", ""), 2);
                Uri uri = MediaFiles.insertImageUri(null, StringLookup.decode("", ""));
                File sourceFile = new File(outputPath);
                FileHelper.copyFileToUri(sourceFile, uri);
                sourceFile.delete();
            } else if (!TextUtils.isEmpty(outputPath)) {
                MediaScannerConnection.scanFile(App.context, new String[]{outputPath}, null, null);
            }
        }
        // The return code is stored whether or not the command succeeded.
        rsb.putInt(StringLookup.decode("", ""), ret);
        return outputPath;
    }

    @Override
    public void onVideoReady() {
        infoView.setText(StringLookup.decode("", "") + videoPath);
    }
}
