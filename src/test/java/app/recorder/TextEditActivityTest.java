package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    public void linesAndTheirStyleGoToTheTeleprompter() {
        TextEditActivity activity = Robolectric.buildActivity(TextEditActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.inputText);
        activity.findViewById(R.id.add).performClick();
        assertEquals("添加内容不可为空", ShadowToast.getTextOfLatestToast());
        input.setText("first");
        activity.findViewById(R.id.add).performClick();
        input.setText("second");
        activity.findViewById(R.id.add).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.getChildAt(1).findViewById(R.id._bg).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextStyleActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("second", ((TextItem) edit.intent.getSerializableExtra("entity")).getTitle());
        TextItem styled = new TextItem("second", "#BE0000", 30, false);
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("entity", styled));
        activity.findViewById(R.id.start).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeleprompterActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<?> lines = (ArrayList<?>) started.getSerializableExtra("list");
        assertEquals(2, lines.size());
        assertEquals("first", ((TextItem) lines.get(0)).getTitle());
        assertEquals("#BE0000", ((TextItem) lines.get(1)).getFontColor());
        assertFalse(started.getBooleanExtra("isRecordAudio", true));
    }
}
