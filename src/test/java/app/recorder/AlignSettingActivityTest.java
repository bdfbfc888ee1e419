package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlignSettingActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    public void rightAlignmentAndMarginAreSavedOnOk() {
        AlignSettingActivity activity = Robolectric.buildActivity(AlignSettingActivity.class).setup().get();
        activity.findViewById(R.id.right).performClick();
        TextView label = activity.findViewById(R.id.label_distance);
        EditText margin = activity.findViewById(R.id.distance);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("距离右边的距离:", label.getText().toString());

        margin.setText("3x");
        assertEquals("输入格式不对", ShadowToast.getTextOfLatestToast());
        margin.setText("35");
        shadowOf(activity).clickMenuItem(R.id.ok);

        SharedPreferences prefs = activity.getSharedPreferences("main", Context.MODE_PRIVATE);
        assertEquals(Gravity.RIGHT, prefs.getInt("align", Gravity.CENTER));
        assertEquals(35, prefs.getInt("margin", 20));
        assertTrue(activity.isFinishing());
    }
}
