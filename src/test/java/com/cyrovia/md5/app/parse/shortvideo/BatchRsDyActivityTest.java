package com.cyrovia.md5.app.parse.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.app.parse.down.DownloadService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.activity.ActivityStack;
import lib.app.core.module.parse.event.PageEvent;

// A profile's videos: the help notice opens the page in the web frame, a page of entries is
// listed, "download all" hands the links to DownloadService, which asks the hidden detail
// address for each one and stops once every link is through (its notification stops at the
// hidden name of the notification service).
@RunWith(RobolectricTestRunner.class)
public class BatchRsDyActivityTest {

    @Test
    public void pageIsListedAndDownloadAllRunsTheService() throws Exception {
        String page = "http://127.0.0.1:1/user/1";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BatchRsDyActivity.class).putExtra("", page);
        ActivityController<BatchRsDyActivity> controller = Robolectric.buildActivity(BatchRsDyActivity.class, start).setup();
        BatchRsDyActivity activity = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent frame = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), frame.getComponent().getClassName());

        PageEvent event = new PageEvent();
        event.list = Arrays.asList(new JSONObject().put("", "http://127.0.0.1:1/v/1"), new JSONObject().put("", "http://127.0.0.1:1/v/2"));
        EventBus.getDefault().post(event);
        assertEquals(2, activity.adapter.getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_downall);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent down = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), down.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1:1/v/1", "http://127.0.0.1:1/v/2"), DownloadService.urls);
        controller.destroy();

        // the service runs while the home screen is open
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        ActivityStack.getInstance().pushActivity(home);
        DownloadService service = Robolectric.buildService(DownloadService.class, down).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ActivityStack.activityStack.remove(home);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
