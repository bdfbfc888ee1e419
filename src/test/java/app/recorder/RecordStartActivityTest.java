package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordStartActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    private String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void recordingRunsInTheBackgroundAndIsReportedOnReturn() throws Exception {
        ActivityController<RecordStartActivity> controller = Robolectric.buildActivity(RecordStartActivity.class).setup();
        RecordStartActivity activity = controller.get();
        activity.findViewById(R.id.start).performClick();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        RecorderTestSupport.idleFor(200);
        File output = activity.recorder.outputFile;
        assertTrue(output.getParentFile().getName().contains("Movies"));

        controller.pause().stop().restart();
        assertEquals(activity.getString(R.string.save_succ_and_preview), dialogMessage());
    }

    @Test
    public void emptyCaptureEndsInTheErrorDialog() {
        ActivityController<RecordStartActivity> controller = Robolectric.buildActivity(RecordStartActivity.class).setup();
        RecordStartActivity activity = controller.get();
        activity.findViewById(R.id.start).performClick();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        RecorderTestSupport.idleFor(200);

        controller.pause().stop().restart();
        assertTrue(dialogMessage().startsWith("录制屏幕出错了"));
    }

    /** A recorder that the device refuses to prepare, whatever the size asked for. */
    @Implements(MediaRecorder.class)
    public static class UnpreparableMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            throw new IllegalStateException("prepare failed");
        }
    }

    @Test
    @Config(shadows = UnpreparableMediaRecorder.class)
    public void aRecorderThatCannotBePreparedClosesTheScreen() {
        RecordStartActivity activity = Robolectric.buildActivity(RecordStartActivity.class).setup().get();
        activity.findViewById(R.id.start).performClick();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);

        assertTrue(ShadowToast.showedToast("prepare failed"));
        assertTrue(activity.isFinishing());
        activity.recorder.stopRecord();
    }

    @Test
    public void soundWithoutMicrophonePermissionAsksNoCapture() {
        RecordStartActivity activity = Robolectric.buildActivity(RecordStartActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.audio_box)).setChecked(true);
        activity.findViewById(R.id.start).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
