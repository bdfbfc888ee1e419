package com.cyrovia.md5.record.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KksRecordActivityTest {

    @Test
    public void withoutAVideoTheScreenCloses() {
        KksRecordActivity activity = Robolectric.buildActivity(KksRecordActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePlayedVideoZoomsAndThenPans() {
        KksRecordActivity kks = Robolectric.buildActivity(KksRecordActivity.class).get();
        BanyunRecordActivity banyun = Robolectric.buildActivity(BanyunRecordActivity.class).get();
        for (AnimationSet set : new AnimationSet[]{kks.createAnimation(10000), banyun.createAnimation(10000)}) {
            assertTrue(set.getAnimations().get(0) instanceof ScaleAnimation);
            assertTrue(set.getAnimations().get(1) instanceof TranslateAnimation);
        }
    }

    @Test
    public void aRecordingThatNeverStartedEndsInTheFailureDialog() {
        // the video path's extra key is hidden ("")
        Intent start = new Intent().putExtra("", "/sdcard/clip.mp4");
        KksRecordActivity activity = Robolectric.buildActivity(KksRecordActivity.class, start).setup().get();
        assertFalse(activity.isFinishing());

        activity.processRecording();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
