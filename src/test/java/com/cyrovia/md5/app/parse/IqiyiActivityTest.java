package com.cyrovia.md5.app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.buyvip.BuyVipActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.ListResult;

// Parsing a video site's page is for members; the check stays in force.
@RunWith(RobolectricTestRunner.class)
public class IqiyiActivityTest {

    @Test
    public void parseAsksForMembershipAndXiguaScreenToo() {
        String page = "https://www.iqiyi.com/v_1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IqiyiActivity.class).putExtra("", page);
        ActivityController<IqiyiActivity> controller = Robolectric.buildActivity(IqiyiActivity.class, intent).setup();
        IqiyiActivity activity = controller.get();
        assertEquals(page, activity.siteEt.getText().toString());
        activity.handleBtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.xiguaBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XiguaActivity.class.getName(), next.getComponent().getClassName());
        XiguaActivity xigua = Robolectric.buildActivity(XiguaActivity.class, next.putExtra("", page)).setup().get();
        xigua.handleBtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(xigua).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }

    // No links: a notice. Links: the result sheet; the screen files the links and the caption under
    // one hidden key, so the sheet gets the caption and no link.
    @Test
    public void foundLinksOpenTheResultSheet() {
        ActivityController<IqiyiActivity> controller = Robolectric.buildActivity(IqiyiActivity.class).setup();
        EventBus.getDefault().post(new ListResult(new ArrayList<>(), "page"));
        assertTrue(ShadowToast.shownToastCount() > 0);
        EventBus.getDefault().post(new ListResult(new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.mp4")), "page"));
        shadowOf(Looper.getMainLooper()).idle();
        CustomFragmentDialog sheet = (CustomFragmentDialog) controller.get().getSupportFragmentManager().findFragmentByTag("");
        assertTrue(sheet.isAdded());
        assertNull(sheet.url);
        controller.destroy();
    }
}
