package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.ReplaceAudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.bridevan.ScreenRecorder;
import app.recorder.RecorderTestSupport;

/** The intro screen hands the clip and the options under hidden keys (""); the test starts it so. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void playingClipIsRecordedWithTheSweepAndOfferedForItsSound() throws Exception {
        String clip = RecorderTestSupport.make("testsrc=duration=1:size=64x64:rate=10", ".mp4").getPath();
        Intent start = new Intent().putExtra("", clip);
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class, start).setup().get();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        assertTrue(activity.recorder.isRecording());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.test).getVisibility());

        File output = ScreenRecorder.getInstance().outputFile;
        VideoView video = activity.findViewById(R.id.videoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(output.length() > 100);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        RecorderTestSupport.idleFor(0);
        Intent replace = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplaceAudioActivity.class.getName(), replace.getComponent().getClassName());
        // both paths go under the same hidden key: the original clip's path is the one kept
        assertEquals(clip, replace.getStringExtra(""));
    }

    @Test
    public void refusedCaptureOrMissingClipClosesTheScreen() {
        RecordVideoActivity noClip = Robolectric.buildActivity(RecordVideoActivity.class, new Intent()).setup().get();
        assertTrue(noClip.isFinishing());
        RecordVideoActivity refused = Robolectric.buildActivity(RecordVideoActivity.class,
                new Intent().putExtra("", "/sdcard/clip.mp4")).setup().get();
        RecorderTestSupport.answerCapture(refused, Activity.RESULT_CANCELED);
        assertTrue(refused.isFinishing());
    }
}
