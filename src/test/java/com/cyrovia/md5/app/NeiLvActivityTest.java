package com.cyrovia.md5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.buyvip.BuyVipActivity;
import com.cyrovia.md5.app.videoeditor.DemoInfo;
import com.cyrovia.md5.app.videoeditor.VideoEditorFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The resource-swap screen, declared in the manifest (nothing in the program starts it). */
@RunWith(RobolectricTestRunner.class)
public class NeiLvActivityTest {

    @Test
    public void opensUpToItsHiddenPermissionsAndItsButtonsAct() {
        // its views are bound first; opening then stops at the permission check, whose names are hidden
        ActivityController<NeiLvActivity> controller = Robolectric.buildActivity(NeiLvActivity.class);
        try {
            controller.setup();
            fail("the permissions were checked");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("permission"));
        }
        NeiLvActivity screen = controller.get();
        screen.findViewById(R.id.rotateBtn).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoEditorFrameActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(R.string.video_real_rotate, ((DemoInfo) editor.getSerializableExtra("")).mTextId);

        // signed out: the pick stops at the membership tip, whose OK opens the purchase screen
        screen.findViewById(R.id.sltBtn).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
