/*
 * Collects settings for removing frames from one selected video and hands them to
 * DelFrameProcessor. The video picker opens shortly after initData. Once a video is ready,
 * onVideoReady reads a value from CommandBuilder.getFileFrameRate and uses it to pick the hint and
 * the default seek bar position and to set the seek bar maximum. buildOutputPath puts the video
 * path, the seek bar value and the chosen mode into the Bundle and lets the processor act on it.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import app.editor.DelFrameDialog;
import app.editor.DelFrameProcessor;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrovia.md5.R;
import app.ffmpeg.CommandBuilder;
import strings.StringLookup;
import app.media6.MediaSelectActivity;
import app.util.FileHelper;
import app.common.ToastUtils;
import listener.SeekBarChangeAdapter;

public class DelAndInsertFrameFrag extends EditorBaseFragment {

    public SeekBar frameSeekBar;

    /**
     * Value read from getFileFrameRate in onVideoReady; it also becomes the seek bar maximum.
     */
    public int frameCount;

    /**
     * Holds one of the DelFrameDialog mode constants and stays 0 until the user checks a radio
     * button.
     */
    public int mode;

    public TextView hintText;

    public RadioGroup modeGroup;

    @Override
    public void initData() {
        // The picker opens 150 ms later on the current thread's looper instead of directly inside
        // initData.
        new Handler().postDelayed(() -> selectVideo(), 150);
    }

    private void selectVideo() {
        MediaSelectActivity.selectVideo(this, requestCode);
    }

    @Override
    public void initListener() {
        super.initListener();
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.weiyi_mode) {
                mode = DelFrameDialog.weiyi_mode;
            } else if (checkedId == R.id.black_mode) {
                mode = DelFrameDialog.black_mode;
            } else  if (checkedId == R.id.ignore_mode) {
                // Ignore mode is the only choice that also shows a toast.
                mode = DelFrameDialog.ignore_mode;
                ToastUtils.showLong(StringLookup.decode("", ""));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_del_and_insert_frame_main;
    }

    @Override
    public void initView() {
        setHasOptionsMenu(true);
        modeGroup = rootView.findViewById(R.id.modeGroup);
        infoView = rootView.findViewById(R.id.info_view);
        hintText = rootView.findViewById(R.id.hint_text);
        frameSeekBar = (SeekBar) rootView.findViewById(R.id.intensity_seek);
        frameSeekBar.setProgress(3);
        frameSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                // Only user drags update the hint, so the setProgress calls in onVideoReady keep
                // the hint they set.
                if (fromUser) {
                    hintText.setText(String.format(StringLookup.decode("", ""), progress));
                }
            }
        });
    }

    @Override
    public String buildOutputPath(Bundle rsb) {
        int value = frameSeekBar.getProgress();

        // All inputs reach the processor through this Bundle rather than as arguments.
        rsb.putString(StringLookup.decode("", ""), videoPath);
        rsb.putInt(StringLookup.decode("", ""), value);
        rsb.putInt(StringLookup.decode("", ""), mode);

        new DelFrameProcessor().delFrameAction(rsb);

        // No output path is returned, so any result is left to the processor.
        return "";
    }

    @Override
    public void onVideoReady() {
        infoView.setText(StringLookup.decode("", "") + FileHelper.stripPathPrefix(videoPath));

        int front30 = 30;
        int frontHalfMin = 50;
        frameCount = CommandBuilder.getFileFrameRate(videoPath);

        // Values up to 30 pick the first hint and a default of 3, and values above 50 pick the
        // second hint and 6; values from 31 to 50 keep whatever hint and progress were already
        // set.
        if (frameCount <= front30) {
            hintText.setText(StringLookup.decode("", ""));
            frameSeekBar.setProgress(3);
        } else if (frameCount > frontHalfMin) {
            hintText.setText(StringLookup.decode("", ""));
            frameSeekBar.setProgress(6);
        }

        // The maximum is set after the default, so a value below it, such as 2 against a default
        // of 3, clamps progress to 2.
        frameSeekBar.setMax(frameCount);
    }

}
