package style;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyrovia.md5.record.StyleEntity;

/**
 * Gives a text view the font size, colour, weight and spacing of a text style.
 */
public class StyleApplier {

    public static void apply(TextView view, StyleEntity style) {
        if (view == null || style == null) {
            return;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getFontSize());
        try {
            view.setTextColor(Color.parseColor(style.getFontColor()));
        } catch (RuntimeException ignored) {
            // a colour that can't be read leaves the view's colour as it is
        }
        view.setTypeface(Typeface.defaultFromStyle(style.isBold() ? Typeface.BOLD : Typeface.NORMAL));
        view.setLineSpacing(view.getLineSpacingExtra(), style.getLineSpace());
        view.setLetterSpacing(style.getLetterSpace());
    }
}
