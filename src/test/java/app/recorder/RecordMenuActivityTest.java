package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordMenuActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    public void eachRecordingModeOpensItsScreen() {
        RecordMenuActivity activity = Robolectric.buildActivity(RecordMenuActivity.class).setup().get();
        RecorderTestSupport.idleFor(0);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(9, list.getAdapter().getItemCount());
        String[] screens = {"DouyinRecordActivity", "KksRecordActivity", "ScreenRecordActivity", "VideoSelectActivity",
                "VideoSelectActivity", "TextEditActivity", "PicRecordActivity", "PicRecordSimpleActivity", "RecordStartActivity"};
        for (int position = 0; position < screens.length; position++) {
            list.scrollToPosition(position);
            RecorderTestSupport.idleFor(0);
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            String started = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
            assertEquals(screens[position], started.substring(started.lastIndexOf('.') + 1));
        }
    }
}
