package com.cyrovia.md5.app.videoeditor.one;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;

/** The one-key editor's text sheet: the words drawn on every clip and their size. */
public class AddTxtBsDg extends BottomSheetDialog {
    public final TxtBean txtBean;
    public final EditText txtEt;
    public final EditText sizeEt;
    public final View root;

    public AddTxtBsDg(@NonNull OneActivity activity, TxtBean txtBean) {
        super(activity);
        this.txtBean = txtBean;
        root = getLayoutInflater().inflate(R.layout.dialog_text_style, null);
        txtEt = root.findViewById(R.id.et_msg);
        sizeEt = root.findViewById(R.id.et_sizeRatio);
        if (!TextUtils.isEmpty(txtBean.getTitle())) txtEt.setText(txtBean.getTitle());
        sizeEt.setText("" + txtBean.getFontSize());
        setContentView(root);
        root.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            txtBean.setTitle(txtEt.getText().toString());
            if (!TextUtils.isEmpty(sizeEt.getText())) txtBean.setFontSize(Integer.parseInt(sizeEt.getText().toString()));
            dismiss();
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(v -> dismiss());
    }
}
