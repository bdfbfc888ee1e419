/*
 * Rotates the chosen video with buildRotationArgs, passing the angle as an integer. It reuses the
 * layout of the other rotate screen but relabels the 90 and 270 buttons. A radio group sets
 * rotateAngle, which starts at 90. The base class calls buildOutputPath, which stores the
 * command's return code in the bundle and returns the new file's path.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyrovia.md5.R;

import command.CacheCleaner;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.util.FileHelper;

import strings.StringLookup;

import mvp.Presenter;

public class RotateRealFragment extends EditorBaseFragment {
    public RadioGroup rotateGroup;
    public RadioButton rotate90Button;
    public RadioButton rotate270Button;

    /**
     * Stays at 90 until the group reports another checked id; only the three rotate ids change it.
     */
    public int rotateAngle = 90;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener()

    {
        // Base listeners are attached before the rotation group listener.
        super.initListener();
        rotateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rotate_90) {
                rotateAngle = 90;
            } else if (checkedId == R.id.rotate_180) {
                rotateAngle = 180;
            } else if (checkedId == R.id.rotate_270) {
                rotateAngle = 270;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rotate;
    }

    @Override
    public void initView() {
        // Base setup runs first; the two buttons are then looked up in the shared layout and given
        // this screen's labels.
        super.initView();
        rotateGroup = (RadioGroup) rootView.findViewById(R.id.rotate_group);
        rotate270Button = (RadioButton) rootView.findViewById(R.id.rotate_270);
        rotate90Button = (RadioButton) rootView.findViewById(R.id.rotate_90);
        rotate90Button.setText(StringLookup.lookup("", ""));
        rotate270Button.setText(StringLookup.lookup("", ""));
    }

    @Override
    public boolean isNeedEventBus() {
        return false;
    }

    @Override
    public String buildOutputPath(Bundle bundle) {
        String output = MediaFiles.createVideoPath();

        int result = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(
                CommandBuilder.buildRotationArgs(
                        videoPath,
                        rotateAngle,
                        output
                )

        ));

        // The return code goes into the bundle for every run; the created path is returned even
        // when the command fails.
        bundle.putInt(StringLookup.lookup("", ""), result);
        return output;
    }

    @Override
    public void onVideoReady() {
        infoView.setText(StringLookup.lookup("", "") + FileHelper.stripPathPrefix(videoPath));
    }
}
