package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** The check mark on a media item in the pickers, showing whether it is selected. */
public class SelectCheckBox extends AppCompatCheckBox {

    public SelectCheckBox(Context context) {
        super(context);
    }

    public SelectCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
