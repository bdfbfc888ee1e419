/*
 * Bottom sheet that picks a frame count and one of three removal modes for DelFrameProcessor, both
 * read from and written back to the host VideoEffectActivity2. The radio listener keeps mode in
 * step with the checked button. OK stores count and mode only after the count parses as an integer
 * of at least 1.
 */
package app.editor;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;

import app.videoedit.VideoEffectActivity2;

import app.common.ToastUtils;

public class DelFrameDialog extends BottomSheetDialog {
    private final EditText radioEt;
    private final View root;
    /**
     * Int codes stored as the activity's delete-frame mode and compared by DelFrameProcessor to
     * choose its branch.
     */
    public static int weiyi_mode = 0, black_mode = 1, ignore_mode = 2;
    private RadioGroup radioGroup;
    private int mode;
    private VideoEffectActivity2 oneActivity;

    public DelFrameDialog(@NonNull Context context) {
        super(context);
        if (context instanceof VideoEffectActivity2) {
            oneActivity = (VideoEffectActivity2) context;
        }
        root = getLayoutInflater().inflate(R.layout.dialog_del_frame, null);
        radioEt = root.findViewById(R.id.et_ct_value);
        radioGroup = root.findViewById(R.id.radioGroup);
        radioEt.setText("" + oneActivity.getDelFrameRatio());
        // A mode outside the three codes checks no button, yet mode keeps that value and is saved
        // again on OK unless the user picks one.
        mode = oneActivity.getDelFrameMode();
        if (mode == weiyi_mode) {
            radioGroup.check(R.id.weiyiRb);
        } else if (mode == black_mode) {
            radioGroup.check(R.id.blackRb);
        } else if (mode == ignore_mode) {
            radioGroup.check(R.id.ignoreRb);
        }
        radioEt.setSelection(radioEt.getText().length());
        setContentView(root);
        initListener();
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            if (i == R.id.weiyiRb) {
                mode = weiyi_mode;
            } else if (i == R.id.blackRb) {
                mode = black_mode;
            } else if (i == R.id.ignoreRb) {
                mode = ignore_mode;
                // Picking ignore shows a long toast warning that sound and picture can drift
                // apart, more so on longer clips.
                ToastUtils.showLong("容易触发音轨与画面不同步，时长越长越明显");
            }
        });
        root.findViewById(R.id.tv_ok).setOnClickListener(view1 -> {
            String v = radioEt.getText().toString();
            int vI;
            try {
                // Surrounding spaces are trimmed; empty or non-integer text and values below 1 get
                // the same toast and keep the dialog open.
                vI = Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                ToastUtils.showShort("至少为1");
                return;
            }
            if (vI < 1) {
                ToastUtils.showShort("至少为1");
                return;
            }
            oneActivity.setDelFrameRatio(vI);
            oneActivity.setDelFrameMode(mode);
            dismiss();
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(view13 -> dismiss());

    }
}
