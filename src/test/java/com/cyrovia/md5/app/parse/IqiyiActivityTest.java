package com.cyrovia.md5.app.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.buyvip.BuyVipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Parsing a video site's page is for members; the check stays in force.
@RunWith(RobolectricTestRunner.class)
public class IqiyiActivityTest {

    @Test
    public void parseAsksForMembershipAndXiguaScreenToo() {
        String page = "https://www.iqiyi.com/v_1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IqiyiActivity.class).putExtra("", page);
        IqiyiActivity activity = Robolectric.buildActivity(IqiyiActivity.class, intent).setup().get();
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
    }
}
