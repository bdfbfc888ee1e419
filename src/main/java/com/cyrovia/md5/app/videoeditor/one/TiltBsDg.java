/*
 * A bottom sheet dialog for editing the integer tilt value held by OneActivity. The constructor
 * inflates the layout, fills the field with activity.getTiltV(), puts the cursor at the end and
 * wires the buttons. Confirm parses the text. A value that fails to parse or lies outside 1 to 360
 * gets a toast and leaves the dialog open. Otherwise the value goes back through setTiltV and the
 * dialog closes.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;

import app.common.ToastUtils;

import r5.StringDecoder;

public class TiltBsDg extends BottomSheetDialog {
    public final EditText tiltInput;
    public final View contentView;
    public OneActivity activity;

    public TiltBsDg(Context context) {
        super(context);
        if (context instanceof OneActivity) {
            activity = (OneActivity) context;
        }

        contentView = getLayoutInflater().inflate(R.layout.tilt_dg, null);
        tiltInput = contentView.findViewById(R.id.tiltInput);
        tiltInput.setText("" + activity.getTiltV());
        // Placing the cursor after the existing digits lets the user delete or append without
        // tapping first.
        tiltInput.setSelection(tiltInput.getText().length());
        setContentView(contentView);

        bindListeners();
    }

    public final void bindListeners() {
        contentView.findViewById(R.id.confirmBtn).setOnClickListener(this::onConfirm);
        contentView.findViewById(R.id.cancelBtn).setOnClickListener(this::onCancel);
    }

    private void onConfirm(View v) {
        int tiltV;
        try {
            // Integer.valueOf throws NumberFormatException on empty text, a lone sign or a number
            // beyond int range, so all of those take the toast path.
            tiltV = Integer.valueOf(tiltInput.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        // Both bounds are inclusive: 1 and 360 are accepted.
        if (tiltV < 1) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        if (tiltV > 360) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        activity.setTiltV(tiltV);
        dismiss();
    }

    private void onCancel(View v) {
        dismiss();
    }
}
