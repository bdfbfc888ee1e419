package com.cyrovia.md5.app.buyvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrovia.md5.R;

import d5.OrderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {

    @Test
    public void pastedKeyIsSubmittedAndRefusedWithoutRecordingAnOrder() {
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("key", "ABCD-EFGH-IJKL-MNOP"));
        // Started as the record screens start it when the membership is missing.
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class, new Intent(app, BuyVipActivity.class)).setup().get();
        // Ads never load: the ad area stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_ad)).getChildCount());

        activity.findViewById(R.id.paste).performClick();
        assertEquals("ABCD-EFGH-IJKL-MNOP", ((EditText) activity.findViewById(R.id.submit_edittext)).getText().toString());
        activity.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The key does not open to an order: the error is shown and nothing is granted or recorded.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("ABCD-EFGH-IJKL-MNOP"));
        assertEquals("", new OrderManager().getLastOrder());
    }

    @Test
    public void shortKeyIsNotSubmitted() {
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.submit_edittext)).setText("12345");
        activity.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals("", new OrderManager().getLastOrder());
    }
}
