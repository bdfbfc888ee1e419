/*
 * Bottom sheet that prefills the host VideoEffectActivity2's cut duration, lets the user edit it
 * as text, and on OK parses it as a float and hands it back through setCutDur.
 */
package app.editor;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;

import app.videoedit.VideoEffectActivity2;

public class CutDurationDialog extends BottomSheetDialog {
    private final EditText radioEt;
    private final View root;
    private VideoEffectActivity2 oneActivity;

    public CutDurationDialog(@NonNull Context context) {
        super(context);
        // A VideoEffectActivity2 context is required, since oneActivity is read a few lines below.
        if (context instanceof VideoEffectActivity2) {
            oneActivity = (VideoEffectActivity2) context;
        }
        root = getLayoutInflater().inflate(R.layout.dialog_cut_dur, null);
        radioEt = root.findViewById(R.id.et_ct_value);
        radioEt.setText("" + oneActivity.getCutDur());
        // Places the cursor after the prefilled value.
        radioEt.setSelection(radioEt.getText().length());
        setContentView(root);
        initListener();
    }

    private void initListener() {
        root.findViewById(R.id.tv_ok).setOnClickListener(view1 -> {
            String v = radioEt.getText().toString();
            float dur;
            try {
                dur = Float.valueOf(v);
            } catch (NumberFormatException e) {
                // Text that is not a float, empty text included, keeps the dialog open and the
                // duration unchanged.
                return;
            }
            oneActivity.setCutDur(dur);
            dismiss();
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(view13 -> dismiss());

    }
}
