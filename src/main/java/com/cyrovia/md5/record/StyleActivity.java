/*
 * Edits a stored text alignment and offset, showing the effect live on a preview TextView by
 * changing its ConstraintLayout margins and horizontal constraints. initView loads both values
 * from SharedPreferences and finds the views. initListener then checks the radio button for the
 * stored alignment and watches the offset field. Every change is put into one shared
 * SharedPreferences.Editor, which reaches storage only when the confirm menu item commits it; the
 * other handled menu id commits nothing in this class.
 */
package com.cyrovia.md5.record;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellarex.baselib.base.BaseActivity;

import app.common.ToastUtils;

import r5.StringDecoder;

public class StyleActivity extends BaseActivity {
    public TextView previewView;
    public TextView hintView;
    public EditText sizeInput;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * Stored alignment code. Only 3, 5 and 17 have a matching radio button, and 17 is the default
     * both here and when the preference is absent.
     */
    public int gravity = 17;
    /**
     * Margin applied on the aligned side; 20 is both the field default and the preference default.
     */
    public int offset = 20;

    /**
     * Each of the three radio ids stores its alignment code and sets the preview's margin and its
     * left and right constraints. The first and last ids anchor one side to 0, clear the other
     * with -1, and show the offset input filled with offset. The middle id zeroes both margins,
     * anchors both sides and hides the input. An id outside the three still reapplies the
     * unchanged params.
     */
    private void onAlignChanged(RadioGroup radioGroup, int i10) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.previewView.getLayoutParams();
        switch (i10) {
            case 2131296967:
                this.editor.putInt(StringDecoder.decode("", ""), 3);
                this.hintView.setVisibility(0);
                this.hintView.setText(StringDecoder.decode("", ""));
                this.sizeInput.setVisibility(0);
                this.sizeInput.setText(this.offset + "");
                layoutParams.leftMargin = this.offset;
                layoutParams.rightToRight = -1;
                layoutParams.leftToLeft = 0;
                break;
            case 2131297093:
                this.editor.putInt(StringDecoder.decode("", ""), 17);
                this.hintView.setVisibility(8);
                this.sizeInput.setVisibility(8);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.leftToLeft = 0;
                layoutParams.rightToRight = 0;
                break;
            case 2131297295:
                this.editor.putInt(StringDecoder.decode("", ""), 5);
                this.hintView.setVisibility(0);
                this.hintView.setText(StringDecoder.decode("", ""));
                this.sizeInput.setVisibility(0);
                this.sizeInput.setText(this.offset + "");
                layoutParams.rightMargin = this.offset;
                layoutParams.leftToLeft = -1;
                layoutParams.rightToRight = 0;
                break;
        }
        // Reassigning the params is what makes the preview lay out again with the edited fields.
        this.previewView.setLayoutParams(layoutParams);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return 2131492978;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // Relies on initView having already set gravity, offset, editor and the views.
        RadioGroup radioGroup = (RadioGroup) findViewById(2131297252);
        radioGroup.setOnCheckedChangeListener((radioGroup2, i10) -> onAlignChanged(radioGroup2, i10));
        // The change listener is attached before the stored button is checked, so the check can
        // lay out the preview. The TextWatcher is added only afterwards, so the setText inside
        // onAlignChanged during setup does not run afterTextChanged.
        int i10 = this.gravity;
        // A stored code other than 3, 5 or 17 leaves no button checked.
        if (i10 != 3) {
            if (i10 != 5) {
                if (i10 == 17) {
                    radioGroup.check(2131297093);
                }
            } else {
                radioGroup.check(2131297295);
            }
        } else {
            radioGroup.check(2131296967);
        }
        this.sizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Input that fails the pattern only gets a toast; offset and the preview stay
                // unchanged.
                if (editable.toString().trim().matches(StringDecoder.decode("", ""))) {
                    int intValue;
                    try {
                        // A match can still fail to parse, for example a number too big for int.
                        // That case also toasts and returns before anything is stored.
                        intValue = Integer.valueOf(editable.toString().trim()).intValue();
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                        return;
                    }
                    StyleActivity.this.offset = intValue;
                    StyleActivity styleActivity = StyleActivity.this;
                    styleActivity.editor.putInt(StringDecoder.decode("", ""), styleActivity.offset);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) StyleActivity.this.previewView.getLayoutParams();
                    // Only id 2131297295 takes the right-margin branch; any other checked id sets
                    // the left margin. For example, typing 35 with 2131297295 checked sets
                    // rightMargin to 35, anchors the right side to 0 and clears the left.
                    if (radioGroup.getCheckedRadioButtonId() == 2131297295) {
                        layoutParams.rightMargin = StyleActivity.this.offset;
                        layoutParams.leftToLeft = -1;
                        layoutParams.rightToRight = 0;
                    } else {
                        layoutParams.leftMargin = StyleActivity.this.offset;
                        layoutParams.rightToRight = -1;
                        layoutParams.leftToLeft = 0;
                    }
                    StyleActivity.this.previewView.setLayoutParams(layoutParams);
                } else {
                    ToastUtils.showShort(StringDecoder.decode("", ""));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
            }
        });
    }

    @Override
    public void initView() {
        setTitle(StringDecoder.decode("", ""));
        SharedPreferences sharedPreferences = getSharedPreferences(StringDecoder.decode("", ""), 0);
        this.prefs = sharedPreferences;
        // The editor is made once and kept, so every put from both listeners collects in it until
        // commit.
        this.editor = sharedPreferences.edit();
        this.gravity = this.prefs.getInt(StringDecoder.decode("", ""), 17);
        this.offset = this.prefs.getInt(StringDecoder.decode("", ""), 20);
        this.previewView = (TextView) findViewById(2131297310);
        this.hintView = (TextView) findViewById(2131296821);
        this.sizeInput = (EditText) findViewById(2131297687);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558410, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2131296332) {
            // commit writes every put made since initView in one synchronous call, and then the
            // screen closes.
            this.editor.commit();
            finish();
        } else if (itemId == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
