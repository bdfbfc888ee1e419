/*
 * Bottom-sheet field for the playback speed ratio of the hosting VideoEffectActivity2. It shows
 * the activity's current ratio with the cursor at the end. On confirm it parses the text and
 * passes the float to setPlayAscRatio, while cancel dismisses without touching the activity.
 */
package app.editor;

import com.cyrovia.md5.R;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.videoedit.VideoEffectActivity2;

public class SpeedDialog extends BottomSheetDialog {

    private VideoEffectActivity2 oneActivity;
    private final View root;
    private final EditText radioEt;

    public SpeedDialog(@NonNull Context context) {
        super(context);
        if (context instanceof VideoEffectActivity2) {
            oneActivity = (VideoEffectActivity2) context;
        }
        root = (View) getLayoutInflater().inflate(R.layout.dialog_speed_setting, null);

        radioEt = root.findViewById(R.id.radio_et);
        // The float's Java text is shown, so 1.5 appears as 1.5 and 2 as 2.0.
        radioEt.setText(oneActivity.getPlayAscRatio() + "");
        radioEt.setSelection(radioEt.getText().length());
        setContentView(root);
        initListener();
    }

    private void initListener() {
        root.findViewById(R.id.enter_btn).setOnClickListener(view -> {
            // Any parsable float is accepted with no range check. Unparsable text leaves
            // the dialog open.
            float speedProgress;
            try {
                speedProgress = Float.parseFloat(radioEt.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            oneActivity.setPlayAscRatio(speedProgress);
            dismiss();
        });
        root.findViewById(R.id.cancel_btn).setOnClickListener(view -> {
            dismiss();
        });
    }
}
