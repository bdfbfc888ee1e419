package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import app.bridevan.ScreenRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordPreviewActivityTest {

    private ActivityController<RecordPreviewActivity> controller;

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    /** Closing the screen cancels its sweep timer, which would otherwise post into later tests. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void playingVideoIsRecordedUntilItEndsWithTheSweepOverIt() throws Exception {
        String clip = RecorderTestSupport.make("testsrc=duration=1:size=64x64:rate=10", ".mp4").getPath();
        Intent intent = new Intent().putExtra("path", clip).putExtra("isSg", true).putExtra("isRecordAudio", false)
                .putExtra("location", 1).putExtra("lineHeight", 40).putExtra("bitrate", 2000).putExtra("frameRate", 24);
        controller = Robolectric.buildActivity(RecordPreviewActivity.class, intent).setup();
        RecordPreviewActivity activity = controller.get();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        ShadowMediaRecorder encoder = shadowOf(ScreenRecorder.getInstance().getRecorder());
        assertEquals(2000000, encoder.getVideoEncodingBitRate());
        assertEquals(24, encoder.getVideoFrameRate());

        FrameLayout frame = activity.findViewById(R.id.frame);
        FrameLayout sweepArea = activity.findViewById(R.id.scanningFrame);
        int side = Math.min(frame.getMeasuredWidth(), frame.getMeasuredHeight());
        assertTrue(side > 0);
        assertEquals(side, sweepArea.getLayoutParams().width);
        assertEquals((frame.getMeasuredHeight() - side) / 2f, sweepArea.getY(), 0.5f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.test).getVisibility());

        File output = ScreenRecorder.getInstance().outputFile;
        VideoView video = activity.findViewById(R.id.videoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("屏幕录制完毕"));
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("videoFile"));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        RecorderTestSupport.idleFor(0);
        Intent merge = shadowOf(activity).getNextStartedActivity();
        assertEquals(output.getAbsolutePath(), merge.getStringExtra("srcVideo"));
        assertEquals(clip, merge.getStringExtra("audioSrc"));
    }
}
