/*
 * Bottom sheet that edits the host OneActivity's play ratio as free text. The constructor shows
 * getPlayAscRatio in an edit field with the cursor at the end. Confirm parses the text as a float
 * and stores it with setPlayAscRatio, and cancel dismisses. The context must be a OneActivity.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;

public class PlayAscBsDg extends BottomSheetDialog {
    public final View view;
    public final EditText ratioEdit;
    public OneActivity activity;

    public PlayAscBsDg(@NonNull Context context) {
        super(context);

        if (context instanceof OneActivity) {
            activity = (OneActivity) context;
        }

        view = getLayoutInflater().inflate(R.layout.dg_right_beisu, null);

        ratioEdit = view.findViewById(R.id.et_scale);

        float p = activity.getPlayAscRatio();

        // Joining a float with "" gives text such as "1.0" for 1f, so the caret lands after three
        // characters.
        ratioEdit.setText(p + "");

        int length = ratioEdit.getText().length();
        ratioEdit.setSelection(length);

        setContentView(view);

        initListener();
    }


    /**
     * 确认保存设置
     */
    private void confirm(View view) {
        String s = ratioEdit.getText().toString();
        // No range check is applied here, so any parsable float, such as "0.5" or "3", is passed
        // on.
        float p = Float.parseFloat(s);
        activity.setPlayAscRatio(p);

        dismiss();
    }


    /**
     * 关闭对话框
     */
    private void cancel(View view) {
        dismiss();
    }

    public final void initListener() {
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> this.confirm(v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> this.cancel(v));
    }
}
