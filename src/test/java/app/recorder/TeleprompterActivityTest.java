package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TeleprompterActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void volumeDownShowsEachLineThenEndsTheRecording() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putInt("align", Gravity.RIGHT).putInt("margin", 30).commit();
        ArrayList<TextItem> lines = new ArrayList<>();
        lines.add(new TextItem("first"));
        lines.add(new TextItem("second"));
        Intent intent = new Intent().putExtra("list", lines).putExtra("isAuto", false);
        TeleprompterActivity activity = Robolectric.buildActivity(TeleprompterActivity.class, intent).setup().get();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        LinearLayout shown = activity.findViewById(R.id.textContainer);
        assertEquals(2, shown.getChildCount());
        TextView second = (TextView) shown.getChildAt(1);
        assertEquals("second", second.getText().toString());
        assertEquals(Gravity.RIGHT, second.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(30, ((LinearLayout.LayoutParams) second.getLayoutParams()).rightMargin);

        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains(activity.recorder.outputFile.getAbsolutePath()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
