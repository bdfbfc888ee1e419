package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontSetActivityTest {

    /**
     * The style comes in and goes back under the screen's hidden extra key (""). The preset colour
     * grid shows hidden colour strings, which no colour parser reads: the screen is created but not
     * laid out.
     */
    @Test
    public void editedStyleGoesBackToTheCaller() {
        StyleEntity style = new StyleEntity("first line", "#BE0000", 20, false);
        FontSetActivity activity = Robolectric.buildActivity(FontSetActivity.class,
                new Intent().putExtra("", style)).create().get();
        EditText preview = activity.findViewById(R.id.font_preview);
        assertEquals("#BE0000", ((EditText) activity.findViewById(R.id.copyBtn)).getText().toString());

        activity.findViewById(R.id.font_size_add).performClick();
        activity.findViewById(R.id.font_size_add).performClick();
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        preview.setText("new words");
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        StyleEntity result = (StyleEntity) shadowOf(activity).getResultIntent().getSerializableExtra("");
        assertEquals("new words", result.getTitle());
        assertEquals(24, result.getFontSize());
        assertTrue(result.isBold());
        assertEquals("#BE0000", result.getFontColor());
    }
}
