/*
 * Bottom sheet holding one text field, prefilled from the "text" argument; the close and confirm
 * buttons both just dismiss it.
 */
package app.screenrecord2;

import com.cyrovia.md5.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 输入弹窗
 */
public class TextInputDialog extends BottomSheetDialogFragment {

    public EditText inputEdit;
    public String text;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_text, container, false);

        // readArguments must run before initInput, since initInput fills the field from text; the
        // fragment needs an arguments bundle, or getString is called on null.
        readArguments();
        initInput(view);
        bindClickListeners(view);
        return view;
    }


    private void onCloseClick(View v) {
        dismissSheet();
    }

    public final void dismissSheet() {
        dismiss();
    }

    public final void readArguments() {
        Bundle args = getArguments();
        text = args.getString("text");
    }

    public final void bindClickListeners(View view) {
        view.findViewById(R.id.close_button).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.confirm_button).setOnClickListener(v -> onConfirmClick());
    }

    public final void initInput(View view) {
        inputEdit = view.findViewById(R.id.input_edit_text);
        // Null or empty text leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(text)) {
            inputEdit.setText(text);
        }
    }

    public final void onConfirmClick() {
        dismiss();
    }
}
