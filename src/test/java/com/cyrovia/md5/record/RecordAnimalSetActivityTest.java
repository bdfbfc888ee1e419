package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordAnimalSetActivityTest {

    /** The screen's extra keys are hidden (""): the lines, written last, are what the key holds. */
    @Test
    public void linesAndTheirStyleGoToTheRecordingScreen() {
        RecordAnimalSetActivity activity = Robolectric.buildActivity(RecordAnimalSetActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input);
        RecyclerView list = activity.findViewById(R.id.recycler);
        activity.findViewById(R.id.add).performClick();
        for (String line : new String[]{"first", "second", "third"}) {
            input.setText(line);
            activity.findViewById(R.id.add).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id._delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FontSetActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("third", ((StyleEntity) edit.intent.getSerializableExtra("")).getTitle());
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("", new StyleEntity("third", "#BE0000", 30, false)));

        activity.findViewById(R.id.record).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordAnimalActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<?> lines = (ArrayList<?>) started.getSerializableExtra("");
        assertEquals(2, lines.size());
        assertEquals("second", ((StyleEntity) lines.get(0)).getTitle());
        assertEquals("#BE0000", ((StyleEntity) lines.get(1)).getFontColor());
    }
}
