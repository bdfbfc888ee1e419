/*
 * Bottom sheet that edits the host activity's KuangBean. The constructor pulls the bean from the
 * OneActivity context, fills a ratio field and two check boxes from it, and wires three buttons.
 * Confirm parses and checks the ratio, writes all three values back into the bean and returns it
 * with setKuangBean. Cancel only dismisses, and the third button opens SelectPicActivity. The
 * context must be a OneActivity, because the bean is read from it during construction.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.OneActivity;
import com.cyrovia.md5.app.videoeditor.SelectPicActivity;

import app.common.ToastUtils;

import r5.StringDecoder;

public class KuangBsDg extends BottomSheetDialog {
    public final View view;
    public final EditText ratioEdit;
    public OneActivity activity;
    public final KuangBean bean;
    public CheckBox mohuCheck;
    public CheckBox videoScaleCheck;

    public KuangBsDg(@NonNull Context context) {
        super(context);


        if (context instanceof OneActivity) {
            activity = (OneActivity) context;
        }

        view = getLayoutInflater().inflate(R.layout.dg_right_kaung, null);

        ratioEdit = view.findViewById(R.id.et_scale);

        mohuCheck = view.findViewById(R.id.cb_mohu);

        videoScaleCheck = view.findViewById(R.id.cb_video_scale);


        bean = activity.getKuangBean();

        // Shows the stored ratio as text and puts the cursor at its end; a ratio of 0.5 becomes
        // "0.5", which has length 3, so the caret sits after the 5.
        ratioEdit.setText(bean.getKuangRatio() + "");
        int length = ratioEdit.getText().length();
        ratioEdit.setSelection(length);

        mohuCheck.setChecked(bean.isMohu());
        videoScaleCheck.setChecked(bean.isVideoScale());

        setContentView(view);

        initListener();
    }



    /**
     * 确认保存设置
     */
    private void confirm(View view) {
        String s = ratioEdit.getText().toString();
        float rp = Float.parseFloat(s);

        // A ratio above 1 shows a toast and returns without saving or dismissing, so 1.2 is
        // refused while 1.0 and 0.8 pass.
        if (rp > 1) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        bean.setKuangRatio(rp);
        bean.setMohu(mohuCheck.isChecked());
        bean.setVideoScale(videoScaleCheck.isChecked());

        activity.setKuangBean(bean);

        dismiss();
    }


    /**
     * 关闭对话框
     */
    private void cancel(View view) {
        dismiss();
    }


    /**
     * 选择图片
     */
    private void pickPicture(View v) {
        Intent i = new Intent(activity, SelectPicActivity.class);
        // Started through the activity, so result code 301 reaches OneActivity's onActivityResult,
        // not this dialog.
        activity.startActivityForResult(i, 301);
    }

    public final void initListener() {
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> this.confirm(v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> this.cancel(v));
        view.findViewById(R.id.btn_ctrl).setOnClickListener(v -> this.pickPicture(v));
    }
}
