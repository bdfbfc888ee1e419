/*
 * Bottom-sheet editor for the box settings held by the hosting VideoEffectActivity2. The
 * constructor copies the activity's current BackgroundBean into a ratio field and two check boxes.
 * The confirm button writes the edited values back into that bean and returns it to the activity,
 * and a third button opens BackgroundPickActivity from the activity.
 */
package app.editor;

import com.cyrovia.md5.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.common.ToastUtils;
import app.videoedit.BackgroundPickActivity;
import app.videoedit.VideoEffectActivity2;

public class BoxSettingDialog extends BottomSheetDialog {

    private VideoEffectActivity2 oneActivity;
    private final View root;
    private final BackgroundBean kuangBean;
    private final EditText radioEt;
    private CheckBox bluxCb, scaleCb;

    public BoxSettingDialog(@NonNull Context context) {
        super(context);
        // The constructor reads the bean from this activity a few lines below, so the dialog has
        // to be created with a VideoEffectActivity2 as its context.
        if (context instanceof VideoEffectActivity2) {
            oneActivity = (VideoEffectActivity2) context;
        }
        root = (View) getLayoutInflater().inflate(R.layout.dialog_box_setting, null);

        radioEt = root.findViewById(R.id.radio_et);
        bluxCb = root.findViewById(R.id.blux_cb);
        scaleCb = root.findViewById(R.id.scale_cb);

        kuangBean = oneActivity.getKuangBean();
        radioEt.setText(kuangBean.getKuangRatio() + "");
        // Puts the cursor after the pre-filled ratio, so typing appends to the current value
        // instead of replacing it.
        radioEt.setSelection(radioEt.getText().length());
        bluxCb.setChecked(kuangBean.isMohu());
        scaleCb.setChecked(kuangBean.isVideoScale());
        setContentView(root);
        initListener();
    }

    private void initListener() {
        root.findViewById(R.id.enter_btn).setOnClickListener(view -> {
            // Input that is not a parsable float is ignored and the dialog stays open.
            float kuangProgress;
            try {
                kuangProgress = Float.parseFloat(radioEt.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // Only values above 1 are refused, with a toast. Zero and negative ratios pass through
            // unchanged.
            if (kuangProgress > 1) {
                ToastUtils.showShort("不能大于1");
                return;
            }
            kuangBean.setKuangRatio(kuangProgress);
            kuangBean.setMohu(bluxCb.isChecked());
            kuangBean.setVideoScale(scaleCb.isChecked());
            oneActivity.setKuangBean(kuangBean);
            dismiss();
        });
        root.findViewById(R.id.cancel_btn).setOnClickListener(view -> {
            dismiss();
        });
        root.findViewById(R.id.select_bg_btn).setOnClickListener(view -> {
            // The picker is started through the activity rather than the dialog, so its result is
            // delivered to the activity's onActivityResult with request code 301.
            Intent intent = new Intent(oneActivity, BackgroundPickActivity.class);
            oneActivity.startActivityForResult(intent, 301);
        });
    }
}
