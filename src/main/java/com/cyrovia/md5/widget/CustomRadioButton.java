/*
 * Radio button that keeps its left compound drawable next to its text. After the normal draw it
 * resets the drawable's bounds: beside the horizontally centered text when gravity is exactly
 * CENTER, otherwise at the left edge.
 */
package com.cyrovia.md5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Index 0 of the compound drawables is the left (start) drawable.
        Drawable drawable = getCompoundDrawables()[0];
        int start = 0;
        // When centered, shift the left drawable so it sits right before the centered text
        if (getGravity() == Gravity.CENTER) {
            // Centers drawable and text as one block. For example, width 300, drawable 40 and text
            // 100 give (300 - 40 - 100) / 2 = 80, so the drawable spans 80 to 120.
            start = (int) (getWidth() - drawable.getIntrinsicWidth() -
                    getPaint().measureText(getText().toString())) / 2;
        }
        // The bounds are set after super.onDraw, so they take effect on the next draw pass.
        drawable.setBounds(start, 0, start + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
