package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {

    @Test
    public void chosenAlignmentIsStoredOnConfirm() {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.align_group);
        assertEquals(R.id.align_center, group.getCheckedRadioButtonId());
        assertEquals(View.GONE, activity.findViewById(R.id.align_offset_input).getVisibility());

        group.check(R.id.align_left);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.align_offset_input).getVisibility());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) activity.previewView.getLayoutParams();
        assertEquals(20, params.leftMargin);
        assertEquals(-1, params.rightToRight);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_confirm));
        assertTrue(activity.isFinishing());
        assertEquals(3, activity.prefs.getInt("", 0));
    }
}
