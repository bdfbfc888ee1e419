package core.app.main.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/** Outlined, filled shapes for the recording frames; an empty colour text falls back to the given colour. */
public class GradientDrawableFactory {

    public static GradientDrawable create(int strokeWidth, int shape, int defaultColor, String strokeColor, String fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setStroke(strokeWidth, TextUtils.isEmpty(strokeColor) ? defaultColor : Color.parseColor(strokeColor));
        drawable.setColor(TextUtils.isEmpty(fillColor) ? defaultColor : Color.parseColor(fillColor));
        return drawable;
    }
}
