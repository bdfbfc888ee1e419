/*
 * Bottom sheet that edits an AngleBean through a slider and a checkbox. The slider position is 11
 * minus the bean's value, and confirm converts it back the same way. Cancel leaves the bean
 * untouched.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;

import listener.SeekBarChangeAdapter;

import r5.StringDecoder;

public class AngleBsDg extends BottomSheetDialog {
    public final View contentView;
    public SeekBar angleSeek;
    public TextView angleValueText;
    public final AngleBean angle;
    public CheckBox shanCheck;

    public AngleBsDg(Context context, AngleBean angle) {
        super(context);
        this.angle = angle;
        contentView = this.getLayoutInflater().inflate(R.layout.view_angle, null);
        angleSeek = contentView.findViewById(R.id.sb);
        angleValueText = contentView.findViewById(R.id.tv_value);
        shanCheck = contentView.findViewById(R.id.shan);
        setContentView(contentView);
        // Listeners are attached before setProgress, so a starting progress that differs from the
        // bar's current one already updates the label.
        setupListeners();
        int value = angle.getValue();
        // The default value 4 shows as progress 7.
        angleSeek.setProgress(11 - value);
    }

    public final void setupListeners() {
        angleSeek.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress, not the stored value.
                angleValueText.setText(StringDecoder.decode("", "") + progress);
            }
        });

        contentView.findViewById(R.id.sure).setOnClickListener(this::onConfirmClick);
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(View view) {
        angle.setShan(shanCheck.isChecked());
        // Inverse of the constructor mapping: progress 7 stores 4.
        angle.setValue(11 - angleSeek.getProgress());
        this.dismiss();
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }
}
