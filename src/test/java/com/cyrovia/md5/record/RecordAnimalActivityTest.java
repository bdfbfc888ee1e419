package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import app.recorder.RecorderTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RecordAnimalActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void linesAppearOneAfterAnotherWhileTheScreenIsRecorded() {
        ArrayList<StyleEntity> lines = new ArrayList<>();
        lines.add(new StyleEntity("first"));
        lines.add(new StyleEntity("second", "#BE0000", 30, false));
        RecordAnimalActivity activity = Robolectric.buildActivity(RecordAnimalActivity.class,
                new Intent().putExtra("", lines)).setup().get();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecorderTestSupport.idleFor(600);
        LinearLayout container = activity.findViewById(R.id.container);
        assertEquals("first", ((TextView) container.getChildAt(0)).getText().toString());

        // This host shows no window, so layout transitions never run: each line's appearing
        // animation is ended here, as the device ends it, which brings the next line, then the end.
        LayoutTransition transition = container.getLayoutTransition();
        for (int shown = 1; shown <= lines.size(); shown++) {
            for (LayoutTransition.TransitionListener listener : transition.getTransitionListeners()) {
                listener.endTransition(transition, container, container.getChildAt(shown - 1), LayoutTransition.APPEARING);
            }
        }
        assertEquals(2, container.getChildCount());
        assertEquals("second", ((TextView) container.getChildAt(1)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File recorded = new File(shadowOf(activity).getResultIntent().getStringExtra(""));
        assertTrue(recorded.length() > 100);
    }
}
