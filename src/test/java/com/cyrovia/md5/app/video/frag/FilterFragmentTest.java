package com.cyrovia.md5.app.video.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.video.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    @Test
    public void filterTabsSwapTheChannelListsAndTheIconOpensSearch() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FilterFragment filter = new FilterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, filter).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(filter.qyFilterFragment, filter.getChildFragmentManager().findFragmentById(R.id.frame));

        filter.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(filter.rrFilterFragment, filter.getChildFragmentManager().findFragmentById(R.id.frame));

        filter.getView().findViewById(R.id.searchIv).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelTabsTurnThePagesAndBackClosesTheScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QyMediaFragment media = new QyMediaFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, media).commitNow();
        ViewPager pager = media.mViewPager;
        assertEquals(4, pager.getAdapter().getCount());

        media.tabLayout.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, media.tabLayout.getSelectedTabPosition());

        media.getView().findViewById(R.id.backIv).performClick();
        assertTrue(host.isFinishing());
    }
}
