package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaTabActivityTest {

    @Test
    public void splitResultOpensTheImageTab() throws InterruptedException {
        // the grid split (SplitPresenter) opens the works screen with type 2
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaTabActivity.class).putExtra("type", 2);
        MediaTabActivity activity = Robolectric.buildActivity(MediaTabActivity.class, intent).setup().get();
        for (int i = 0; i < 40 && activity.tabLayout.getSelectedTabPosition() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals(2, activity.tabLayout.getSelectedTabPosition());
    }
}
