/*
 * Splits the chosen video into consecutive one-second pieces in a cache folder named after the
 * path, re-times each piece through buildSlowMotionArgs with alternating factors, and joins them
 * again through a list file into a new video. EditorBaseFragment drives the flow: initView opens
 * the picker at once, onVideoReady fills the info and seek bar, and buildOutputPath does the work
 * and writes the codes and paths into the bundle. The temporary folder is removed whether or not
 * the commands succeed.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrovia.md5.R;

import command.CacheCleaner;
import status.MergeStatusCodes;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.PlaylistWriter;
import app.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listener.SeekBarChangeAdapter;

import strings.StringLookup;

import app.App;

import app.media6.MediaSelectActivity;

/**
 * 随机播放
 */
public class RandomPlayFragment extends EditorBaseFragment {

    public TextView valueText;
    public SeekBar randomSeekBar;
    public int maxProgress;

    /**
     * Used as the listFiles filter that keeps only files whose names begin with the looked-up
     * prefix, which are the joined pieces.
     */
    public static boolean isFrameFile(File dir, String name) {
        return name.startsWith(StringLookup.lookup("", ""));
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_random_play;
    }

    @Override
    public void initView() {
        setHasOptionsMenu(true);
        infoView = (TextView) rootView.findViewById(R.id.video_info);
        valueText = (TextView) rootView.findViewById(R.id.value_text);

        randomSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        randomSeekBar.setProgress(3);
        // The picker opens as soon as the view is built; requestCode comes from the base class.
        MediaSelectActivity.selectVideo(this, requestCode);

        randomSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);

                // Only user drags update the label; setProgress calls in onVideoReady set the
                // label text separately.
                if (fromUser) {
                    valueText.setText(String.format(StringLookup.lookup("", ""), progress));
                }
            }
        });
    }

    @Override
    public String buildOutputPath(Bundle bundle) {
        randomSeekBar.getProgress();
        File cacheDir = App.context.getExternalCacheDir();
        // The folder name comes from the path's hash, so the same video always maps to the same
        // folder, and any earlier contents are deleted first.
        File outDir = new File(cacheDir, "" + Math.abs(videoPath.hashCode()));

        if (outDir.exists()) {
            MediaFiles.deleteRecursively(outDir);
        }

        outDir.mkdirs();


        // Despite its name this holds the duration in seconds: 5500 ms gives 5.5.
        float frameRate = (float) CommandBuilder.getFileDurationMillis(videoPath) * 1f / 1000;

        int returnCode = MergeStatusCodes.SUCCESS;

        List<String> command = new ArrayList<>();
        command.add(StringLookup.lookup("", ""));
        command.add(StringLookup.lookup("", ""));
        command.add(videoPath);
        // One iteration per started second: 5.5 gives i = 0 to 5, so six outputs named by index,
        // all written by a single command.
        for (int i = 0; i < frameRate; i++) {
            String outPath = new File(outDir, i + StringLookup.lookup("", "")).getPath();

            command.add(StringLookup.lookup("", ""));
            command.add("" + i);
            command.add(StringLookup.lookup("", ""));
            command.add(StringLookup.lookup("", ""));
            command.add(outPath);
        }
        String[] commands = command.toArray(new String[command.size()]);

        int returnCode1 = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(commands));

        if (returnCode1 == returnCode) {

            List<String> imageList = new ArrayList<>();
            File[] imageFiles = outDir.listFiles();
            // At this point the folder holds only the pieces from the first command, so each name
            // minus the looked-up part must parse as an integer.
            for (File f : imageFiles) {
                File newFile;
                String name = f.getName().replace(StringLookup.lookup("", ""), "");
                newFile = new File(outDir, StringLookup.lookup("", "") + name + StringLookup.lookup("", ""));
                Integer value = Integer.valueOf(name);
                // Even indexes use factor 10/11 and odd ones 11/10, so neighbouring seconds are
                // re-timed in opposite directions.
                if (value % 2 == 0) {
                    CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildSlowMotionArgs(f.getPath(), newFile.getPath(), 10f / 11f)));
                } else {
                    CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildSlowMotionArgs(f.getPath(), newFile.getPath(), 11f / 10f)));
                }
            }

            // Picks out only the re-timed files, leaving the original pieces out of the playlist.
            File[] listFiles = outDir.listFiles((dir, name) -> RandomPlayFragment.isFrameFile(dir, name));
            for (File f : listFiles) {
                imageList.add(f.getPath());
            }

            String file = PlaylistWriter.writeListFile(App.context, imageList);
            String output = MediaFiles.createVideoPath();

            // The join's return code replaces the split code, so the bundle reports the final
            // step.
            returnCode1 = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildNullArgs(file, output)));
            if (returnCode1 == returnCode) {
                // Registers the new video with the media scanner only when the join succeeded.
                MediaScannerConnection.scanFile(App.context, new String[]{output}, null, null);
            }

            // These keys are written only when the split succeeded; on failure the bundle is left
            // unchanged.
            bundle.putString(StringLookup.lookup("", ""), videoPath);
            bundle.putString(StringLookup.lookup("", ""), output);
            bundle.putInt(StringLookup.lookup("", ""), returnCode1);
        }

        MediaFiles.deleteRecursively(outDir);
        // Always returns an empty string; the output path goes only into the bundle.
        return "";
    }

    @Override
    public void onVideoReady() {
        infoView.setText(StringLookup.lookup("", "") + FileHelper.stripPathPrefix(videoPath));

        // The frame rate becomes the seek bar's maximum. Up to 30 presets progress 3, above 50
        // presets 6, and rates 31 to 50 leave the current progress and label as they are.
        maxProgress = CommandBuilder.getFileFrameRate(videoPath);
        if (maxProgress <= 30) {
            valueText.setText(StringLookup.lookup("", ""));
            randomSeekBar.setProgress(3);
        } else if (maxProgress > 50) {
            valueText.setText(StringLookup.lookup("", ""));
            randomSeekBar.setProgress(6);
        }

        randomSeekBar.setMax(maxProgress);
    }


}
