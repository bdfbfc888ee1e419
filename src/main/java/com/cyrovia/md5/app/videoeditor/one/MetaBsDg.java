/*
 * Bottom sheet that shows a MetaBean supplied by the caller as two check boxes. On confirm it
 * writes their states straight back into that same bean and dismisses. It never calls the
 * activity, so the caller sees the new values only through the bean reference it passed in. Cancel
 * dismisses and leaves the bean as it was.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;

public class MetaBsDg extends BottomSheetDialog {
    public final View view;
    public CheckBox clearCheck;
    public CheckBox addMetaCheck;
    public final MetaBean bean;

    public MetaBsDg(@NonNull Context context, MetaBean bean) {
        super(context);
        this.bean = bean;
        view = getLayoutInflater().inflate(R.layout.dg_meta, null);

        clearCheck = view.findViewById(R.id.cb_clear);
        // The check box with id cb_add_music drives the isAddMeta flag.
        addMetaCheck = view.findViewById(R.id.cb_add_music);

        clearCheck.setChecked(bean.isClear());
        addMetaCheck.setChecked(bean.isAddMeta());


        setContentView(view);

        initListener();
    }

    private void confirm(View view) {
        bean.setClear(clearCheck.isChecked());
        bean.setAddMeta(addMetaCheck.isChecked());
        dismiss();
    }

    private void cancel(View view) {
        dismiss();
    }


    public final void initListener() {
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> this.confirm(v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> this.cancel(v));
    }
}
