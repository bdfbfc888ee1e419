package com.cyrovia.secret.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.AboutActivity;
import com.cyrovia.secret.R;
import com.cyrovia.secret.utils.Cons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void entriesOpenPolicyAndAboutAndDonateNeedsAlipay() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.privateRl).performClick();
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(Cons.private_url, policy.getStringExtra("url"));
        a.findViewById(R.id.aboutRl).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.awardRl).performClick();
        assertEquals("您还没有安装支付宝", ShadowToast.getTextOfLatestToast());
    }
}
