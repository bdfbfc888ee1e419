/*
 * Bottom sheet that edits the time window of a DelogoBean and starts rectangle selection for the
 * current video. The window counts as enabled when endT is greater than startT. refreshViews
 * applies that rule when the sheet opens, and confirm stores 0 and 0 for a disabled window so the
 * rule reads it back as disabled.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;
import com.cyrovia.md5.app.videoeditor.SelectCutRectActivity;

import app.common.ToastUtils;

import r5.StringDecoder;

import media.MediaInfoUtil;

public class DelogoDg extends BottomSheetDialog {
    public final View contentView;
    public OneActivity oneActivity;
    public EditText startTimeEdit;
    public EditText endTimeEdit;
    public CheckBox enableCheck;
    public LinearLayout timeLayout;
    public DelogoBean delogoBean;

    public DelogoDg(OneActivity context, DelogoBean delogoBean) {
        super(context);
        this.oneActivity = context;
        this.delogoBean = delogoBean;
        this.contentView = getLayoutInflater().inflate(R.layout.view_delogo, null);
        enableCheck = contentView.findViewById(R.id.enable_delogo);
        startTimeEdit = contentView.findViewById(R.id.start_time);
        endTimeEdit = contentView.findViewById(R.id.end_time);
        timeLayout = contentView.findViewById(R.id.time_layout);
        // Hidden by default; refreshViews then shows it if the bean holds a window.
        timeLayout.setVisibility(View.GONE);
        setContentView(contentView);
        setupListeners();
        refreshViews();
    }

    public final void setupListeners() {
        contentView.findViewById(R.id.select).setOnClickListener(this::onPickRectClick);
        enableCheck.setOnCheckedChangeListener(this::onEnableChanged);
        contentView.findViewById(R.id.sure).setOnClickListener(this::onConfirmClick);
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    public final void refreshViews() {
        int startT = delogoBean.getStartT();
        int endT = delogoBean.getEndT();
        // A bean with start 0 and end 0 shows as unchecked.
        if(endT > startT) {
            enableCheck.setChecked(true);
            startTimeEdit.setText(startT + "");
            endTimeEdit.setText(endT + "");
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            enableCheck.setChecked(false);
            timeLayout.setVisibility(View.GONE);
        }
    }

    private void onPickRectClick(View v) {
        // Reads the video's width and height from its Uri and sends the path with size[1] and then
        // size[0] as extras.
        Uri videoPath = oneActivity.getFilePath();
        int[] size = MediaInfoUtil.getVideoSize(videoPath);
        Intent intent = new Intent(oneActivity, SelectCutRectActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), videoPath.toString());
        intent.putExtra(StringDecoder.decode("", ""), size[1]);
        intent.putExtra(StringDecoder.decode("", ""), size[0]);
        // Started through OneActivity with request code 131, so the result reaches that activity
        // rather than this dialog.
        oneActivity.startActivityForResult(intent, 131);
    }

    private void onEnableChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            timeLayout.setVisibility(View.VISIBLE);
        }else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    private void onConfirmClick(View v) {
        String st = startTimeEdit.getText().toString();
        String et = endTimeEdit.getText().toString();
        int start = 0;
        int end = 0;
        // If start parses but end does not, start keeps its parsed value and end stays 0.
        try {
            start = Integer.parseInt(st);
            end = Integer.parseInt(et);
        } catch (NumberFormatException e) {
            // A parse failure only blocks confirm while the window is enabled.
            if(enableCheck.isChecked()) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
        }
        if(enableCheck.isChecked()) {
            // An enabled window must end after it starts: 5 and 5 is rejected and the sheet stays
            // open.
            if(end <= start) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
        }else {
            // A disabled window is stored as 0 and 0, which refreshViews reads as off.
            start = 0;
            end = 0;
        }
        delogoBean.setStartT(start);
        delogoBean.setEndT(end);
        this.dismiss();
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }
}
