package com.cyrovia.md5.app.hxad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.ads.RewardEvent;

import com.cyrovia.md5.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoActivityTest {

    @Test
    public void rewardRaisesTheCount() {
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.reward_num);
        // The label before the count is hidden: the view shows the bare number.
        assertEquals("0", count.getText().toString());
        activity.findViewById(R.id.btn_check).performClick();
        EventBus.getDefault().post(new RewardEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", count.getText().toString());
        EventBus.getDefault().unregister(activity);
    }
}
