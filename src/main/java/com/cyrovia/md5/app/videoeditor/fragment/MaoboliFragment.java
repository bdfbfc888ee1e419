/*
 * Resizes the chosen video to a width and height typed by the user. onVideoReady shows the source
 * size and fills both inputs with suggested values; buildOutputPath, called with a result bundle,
 * parses the inputs, runs the resize command into a new file and stores the command's return code
 * in that bundle.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import com.cyrovia.md5.R;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import command.CacheCleaner;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;

import strings.StringLookup;

public class MaoboliFragment extends EditorBaseFragment {

    public TextView sizeText;
    public EditText widthInput;
    public EditText heightInput;
    public int videoWidth;
    public int videoHeight;

    @Override
    public int getLayoutId() {
        return R.layout.av_fragment_maoboli;
    }

    @Override
    public void initView() {
        super.initView();

        sizeText = rootView.findViewById(R.id.tv_size);
        widthInput = rootView.findViewById(R.id.et_width);
        heightInput = rootView.findViewById(R.id.et_height);
    }

    @Override
    public void initData() {

    }

    @Override
    public String buildOutputPath(Bundle b) {
        // Integer.valueOf throws NumberFormatException on empty or non-numeric text, and nothing
        // here catches it.
        int width = Integer.valueOf(widthInput.getText().toString());
        int height = Integer.valueOf(heightInput.getText().toString());

        String output = MediaFiles.createVideoPath();

        int rc = CommandBuilder.getSessionReturnCode(CacheCleaner.execute(CommandBuilder.buildResizeArgs(videoPath, output, width, height)));
        b.putInt(StringLookup.decode("", ""), rc);
        return output;
    }

    @Override
    public void onVideoReady() {
        infoView.setText(StringLookup.decode("", "") + videoPath);

        // The source size comes back as a two-element array: width first, then height.
        int[] wh = CommandBuilder.getFileVideoSize(videoPath);
        videoWidth = wh[0];
        videoHeight = wh[1];
        sizeText.setText(StringLookup.decode("", "") + videoWidth + StringLookup.decode("", "") + videoHeight);

        // A square video is not wider than it is tall, so it takes the portrait branch.
        if (videoWidth > videoHeight) {
            widthInput.setText(StringLookup.decode("", ""));
            heightInput.setText(StringLookup.decode("", ""));
        } else {
            if (videoWidth == 720 && videoHeight == 1280) {
                widthInput.setText(StringLookup.decode("", ""));
                heightInput.setText(StringLookup.decode("", ""));
            } else {


                // Any other portrait size keeps the width and adds 100 to the height: 1080x1920
                // suggests 1080 and 2020.
                widthInput.setText("" + videoWidth);
                heightInput.setText("" + (videoHeight + 100));
            }
        }
    }
}
