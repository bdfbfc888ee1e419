package binding;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import app.recorder.TextItem;

/** Shows a text item in a view: its words, colour, size (sp), weight, line and letter spacing. */
public class TextBinder {

    public static void bind(TextView view, TextItem item) {
        view.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getFontColor())) {
            view.setTextColor(Color.parseColor(item.getFontColor()));
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getFontSize());
        view.setTypeface(Typeface.DEFAULT, item.isBold() ? Typeface.BOLD : Typeface.NORMAL);
        view.setLineSpacing(view.getLineSpacingExtra(), item.getLineSpace());
        view.setLetterSpacing(item.getLetterSpace());
    }
}
