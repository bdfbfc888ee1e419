package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;

/** The one-key editor's trim sheet: the seconds cut from each end of every clip. */
public class CutBsDg extends BottomSheetDialog {
    public OneActivity activity;
    public final EditText durEt;
    public final View root;

    public CutBsDg(@NonNull Context context) {
        super(context);
        if (context instanceof OneActivity) {
            activity = (OneActivity) context;
        }
        root = getLayoutInflater().inflate(R.layout.dialog_cut_dur, null);
        durEt = root.findViewById(R.id.et_ct_value);
        durEt.setText("" + activity.getCutDur());
        setContentView(root);
        root.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            try {
                activity.setCutDur(Float.valueOf(durEt.getText().toString()));
            } catch (NumberFormatException e) {
                return;
            }
            dismiss();
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(v -> dismiss());
    }
}
