/*
 * Bottom sheet that edits the tilt value of a VideoEffectActivity2: it pre-fills the field from
 * getTiltV, and confirm checks the input and writes it back with setTiltV before closing.
 */
package app.editor;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;

import app.common.ToastUtils;
import app.videoedit.VideoEffectActivity2;

public class TiltDialog extends BottomSheetDialog {

    private final View root;

    private VideoEffectActivity2 oneActivity;

    private final EditText radioEt;


    public TiltDialog(@NonNull Context context) {
        super(context);
        // The context must be a VideoEffectActivity2, since the starting value is read from it
        // right below.
        if (context instanceof VideoEffectActivity2) {
            oneActivity = ((VideoEffectActivity2) context);
        }
        root = getLayoutInflater().inflate(R.layout.dialog_tilt, null);

        this.radioEt = root.findViewById(R.id.et_scale_ratio);
        radioEt.setText(oneActivity.getTiltV() + "");
        radioEt.setSelection(radioEt.getText().length());
        setContentView(root);
        initListener();

    }

    private void initListener() {
        root.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String s = radioEt.getText().toString();
            int v1;
            try {
                // Leading and trailing spaces are trimmed, so " 90 " gives 90; values such as 0 or
                // 361 are then refused with a message and the dialog stays open.
                v1 = Integer.valueOf(s.trim());
            } catch (NumberFormatException e) {
                ToastUtils.showShort("请输入1到360之间的整数");
                return;
            }
            if (v1 < 1) {
                ToastUtils.showShort("至少为1");
                return;
            }
            if (v1 > 360) {
                ToastUtils.showShort("最大为360度");
                return;
            }
            oneActivity.setTiltV(v1);
            dismiss();
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
        });
    }
}
