/*
 * Bottom-sheet dialog that shows a text field prefilled from the fragment arguments. onCreateView
 * reads the arguments first, then fills the field, then wires the close icon and the button. Both
 * of those only dismiss the sheet.
 */
package com.cyrovia.md5.record.template;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.umeng.umzid.R;

import r5.StringDecoder;

public class SetTextSheetDialog extends BottomSheetDialogFragment {

    public  static  final  String textArgKey = StringDecoder.decode( "","");
    public  EditText editText;
    public String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.layout_set_text_dialog, container, false); // Fragment的布局
        // Must run before initEditText, which reads the text field loaded here.
        loadArguments();
        initEditText(rootView);
        bindClickListeners(rootView);
        return rootView;
    }

    public final void loadArguments() {
        Bundle arguments = getArguments();
        // Arguments must be set before the dialog is shown; getArguments returns null otherwise
        // and this call would throw.
        text = arguments.getString(textArgKey);
    }

    public final void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.iv_set_text_dialog_close).setOnClickListener(this::onCloseClick);
        // The close icon and the button both end in dismiss(), so the sheet closes either way.
        rootView.findViewById(R.id.btn_set_text_dialog).setOnClickListener(x->closeDialog());
    }

    public final void closeDialog() {
        dismiss();
    }

    private void onCloseClick(View view){
        dismissDialog();
    }

    public final void dismissDialog() {
        dismiss();
    }

    public final void initEditText(View rootView) {
        editText = rootView.findViewById(R.id.et_set_text_dialog);// EditText
        // Null or empty text leaves the field as the layout defines it.
        if(!TextUtils.isEmpty(text)){
            editText.setText(text);
        }
    }
}
