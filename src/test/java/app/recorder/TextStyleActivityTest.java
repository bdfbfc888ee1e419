package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextStyleActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    public void editedStyleReturnsWithTheEntity() {
        Intent intent = new Intent().putExtra("entity", new TextItem("hello", "#000000", 20, true));
        ActivityController<TextStyleActivity> controller = Robolectric.buildActivity(TextStyleActivity.class, intent).setup();
        TextStyleActivity activity = controller.get();
        EditText preview = activity.findViewById(R.id.preview_text);
        assertEquals("hello", preview.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colors = activity.findViewById(R.id.list);
        colors.getChildAt(2).performClick();
        EditText colorInput = activity.findViewById(R.id.color_input);
        colorInput.setText("#12");
        activity.findViewById(R.id.add).performClick();
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(false);
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TextItem item = (TextItem) shadowOf(activity).getResultIntent().getSerializableExtra("entity");
        assertEquals("hello", item.getTitle());
        assertEquals("#BE0000", item.getFontColor());
        assertEquals(22, item.getFontSize());
        assertFalse(item.isBold());
    }
}
