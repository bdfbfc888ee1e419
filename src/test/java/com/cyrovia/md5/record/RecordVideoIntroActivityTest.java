package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Setup of the playing-video recording. The picked clip's stream type is compared with a hidden
 * word, so its length stays unknown and the result handling stops there; the test sets the picked
 * path and goes on from the Next button.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoIntroActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void introLeadsToThePickerAndNextStartsTheRecording() {
        RecordVideoIntroActivity activity = Robolectric.buildActivity(RecordVideoIntroActivity.class).setup().get();
        assertEquals(View.INVISIBLE, activity.nextButton.getVisibility());
        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        intro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);

        activity.videoPath = "/sdcard/clip.mp4";
        activity.nextButton.performClick();
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16, record.requestCode);
        assertEquals(RecordVideoActivity.class.getName(), record.intent.getComponent().getClassName());
        assertTrue(record.intent.getExtras().containsKey("lineHeight"));

        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("", "/sdcard/out.mp4"));
        TextView path = activity.findViewById(R.id.tvPathText);
        assertEquals(View.VISIBLE, path.getVisibility());
        assertTrue(path.getText().toString().endsWith("/sdcard/out.mp4"));
    }

    @Test
    public void dontShowAgainSkipsTheIntroNextTime() {
        RecordVideoIntroActivity first = Robolectric.buildActivity(RecordVideoIntroActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(first).getNextStartedActivityForResult().requestCode);
        ShadowDialog.reset();
        RecordVideoIntroActivity second = Robolectric.buildActivity(RecordVideoIntroActivity.class).setup().get();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(101, shadowOf(second).getNextStartedActivityForResult().requestCode);
    }
}
