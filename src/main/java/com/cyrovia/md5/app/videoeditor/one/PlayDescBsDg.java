package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import shared.app.core.Decryptor;
import app.common.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.app.videoeditor.OneActivity;
import com.cyrovia.md5.R;

public class PlayDescBsDg extends BottomSheetDialog {
    public OneActivity activity;
    public final EditText radioEt;
    public final View root;

    public PlayDescBsDg(@NonNull Context context) {
        super(context);
        if (context instanceof OneActivity) {
            activity = (OneActivity) context;
        }
        root = getLayoutInflater().inflate(R.layout.dialog_play_desc, null);

        radioEt = root.findViewById(R.id.radioEt);
        radioEt.setText(activity.getPlayDesRatio() + "");
        radioEt.setSelection(radioEt.getText().length());

        setContentView(root);
        initListener();
    }

    public final void initListener() {
        root.findViewById(R.id.bt_ok).setOnClickListener(v -> {
            String s = radioEt.getText().toString();
            Float f = Float.valueOf(s);
            if (f >= 1.0f) {
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            activity.setPlayDesRatio(f);
            dismiss();
        });
        root.findViewById(R.id.bt_cancel).setOnClickListener(e -> dismiss());
    }
}
