package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.recorder.RecorderTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void theScreenIsRecordedAndTheSavedFileOffered() {
        ActivityController<RecordScreenActivity> controller = Robolectric.buildActivity(RecordScreenActivity.class).setup();
        RecordScreenActivity activity = controller.get();
        activity.findViewById(R.id.btn_start_record).performClick();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        // the home screen's action and category are hidden strings
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(""));
        RecorderTestSupport.idleFor(200);
        File output = activity.recorder.outputFile;
        assertTrue(output.getParentFile().getName().contains("Movies"));

        controller.pause().stop().restart();
        assertTrue(output.length() > 100);
        assertEquals(activity.getString(R.string.record_hint_dialog_message), dialogMessage());
    }

    @Test
    public void anEmptyCaptureEndsInTheFailureDialog() {
        ActivityController<RecordScreenActivity> controller = Robolectric.buildActivity(RecordScreenActivity.class).setup();
        RecordScreenActivity activity = controller.get();
        activity.findViewById(R.id.btn_start_record).performClick();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        RecorderTestSupport.idleFor(200);

        controller.pause().stop().restart();
        // nothing was captured (no shadowed recorder), so the failure dialog shows
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!dialogMessage().equals(activity.getString(R.string.record_hint_dialog_message)));
        assertTrue(activity.recorder.outputFile.length() < 100);
    }
}
