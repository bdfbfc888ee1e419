package lib.media.app.ui.home.listener;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Turns the channel pager to the tab that was picked.
 */
public class MediaTabListener implements TabLayout.OnTabSelectedListener {
    public final Fragment fragment;
    public final ViewPager viewPager;

    public MediaTabListener(Fragment fragment, ViewPager viewPager) {
        this.fragment = fragment;
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
