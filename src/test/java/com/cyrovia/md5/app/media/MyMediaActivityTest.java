package com.cyrovia.md5.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyrovia.md5.app.media.fragment.AudioFragment;
import com.cyrovia.md5.app.media.fragment.ImageFragment;
import com.cyrovia.md5.app.media.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMediaActivityTest {

    private MyMediaActivity start(int type) throws InterruptedException {
        // the type's extra key is a hidden string, which stays empty
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMediaActivity.class).putExtra("", type);
        MyMediaActivity activity = Robolectric.buildActivity(MyMediaActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void worksOpenOnTheRequestedKindOfMedia() throws InterruptedException {
        MyMediaActivity activity = start(2);
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("视频", activity.tabLayout.getTabAt(0).getText().toString());
        assertTrue(activity.pageAdapter.getItem(0) instanceof VideoFragment);
        assertTrue(activity.pageAdapter.getItem(1) instanceof AudioFragment);
        assertTrue(activity.pageAdapter.getItem(2) instanceof ImageFragment);
        assertEquals(2, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void audioRequestOpensTheAudioTabAndVideoIsTheDefault() throws InterruptedException {
        assertEquals(1, start(3).tabLayout.getSelectedTabPosition());
        assertEquals(0, start(4).tabLayout.getSelectedTabPosition());
    }
}
