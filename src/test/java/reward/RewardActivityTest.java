package reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.ads.RewardEvent;

import com.cyrovia.md5.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    @Test
    public void rewardAddsACoin() {
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
        TextView coins = activity.findViewById(R.id.coin);
        assertEquals("当前金币：0", coins.getText().toString());

        // Ads never load here; a reward delivered on the bus is counted.
        activity.findViewById(R.id.act_reward_ad_refresh).performClick();
        EventBus.getDefault().post(new RewardEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前金币：1", coins.getText().toString());
        assertEquals(1, activity.getSharedPreferences("award", Context.MODE_PRIVATE).getInt("jifen", 0));
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void rewardInVideoModeOpensTheVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class)
                .putExtra("title", "clip").putExtra("videoUrl", "http://127.0.0.1:9/clip.mp4");
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        EventBus.getDefault().post(new RewardEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("当前金币：0", ((TextView) activity.findViewById(R.id.coin)).getText().toString());
        EventBus.getDefault().unregister(activity);
    }
}
