/*
 * Bottom sheet that edits a frame ratio and a mode (0, 1 or 2), both kept on OneActivity. It loads
 * the current values when opened and writes them back only when confirm sees a ratio of at least
 * 1.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;

import app.common.ToastUtils;

import r5.StringDecoder;

public class DelFrameBsDg extends BottomSheetDialog {
    public final View contentView;
    public static int MODE_DEFAULT = 0;
    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;
    public OneActivity oneActivity;
    public final EditText ratioEdit;
    public RadioGroup modeGroup;
    public int selectedMode;

    public DelFrameBsDg(Context context) {
        super(context);
        // The constructor and confirm handler both read and write through oneActivity, so the
        // context passed in is expected to be a OneActivity.
        if(context instanceof OneActivity) {
            oneActivity = (OneActivity) context;
        }
        this.contentView = this.getLayoutInflater().inflate(R.layout.view_delframe, null);
        ratioEdit = contentView.findViewById(R.id.delco_edit);
        modeGroup = contentView.findViewById(R.id.delco_group);
        ratioEdit.setText("" + oneActivity.getDelFrameRatio());
        selectedMode = oneActivity.getDelFrameMode();
        // A stored mode other than 0, 1 or 2 leaves no radio button checked, while selectedMode
        // keeps that value.
        if(selectedMode == MODE_DEFAULT){
            modeGroup.check(R.id.mode_0);
        }else if(selectedMode == MODE_SINGLE) {
            modeGroup.check(R.id.mode_1);
        }else if(selectedMode == MODE_MULTI) {
            modeGroup.check(R.id.mode_2);
        }

        // Places the cursor after the prefilled ratio.
        ratioEdit.setSelection(ratioEdit.getText().length());
        setContentView(contentView);
        setupListeners();
    }

    public final void setupListeners() {
        modeGroup.setOnCheckedChangeListener(this::onModeChanged);
        contentView.findViewById(R.id.sure).setOnClickListener(this::onConfirmClick);
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    private void onModeChanged(RadioGroup g, int id) {
        if(id == R.id.mode_0) {
            selectedMode = MODE_DEFAULT;
        }else if(id == 2131296472) {
            selectedMode = MODE_SINGLE;
        }else if(id == R.id.mode_2) {
            // Only the multi mode shows a notice when it is picked.
            selectedMode = MODE_MULTI;
            ToastUtils.showLong(StringDecoder.decode("", ""));
        }
    }

    private void onConfirmClick(View v) {
        // A ratio below 1 shows a toast and returns, so the sheet stays open and OneActivity keeps
        // its old values.
        int ratio = Integer.valueOf(ratioEdit.getText().toString());
        if(ratio < 1) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        oneActivity.setDelFrameRatio(ratio);
        oneActivity.setDelFrameMode(selectedMode);
        this.dismiss();
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }
}
