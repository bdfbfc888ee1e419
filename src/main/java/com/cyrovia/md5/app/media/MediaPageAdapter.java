/*
 * Serves a fixed list of fragments to a ViewPager and titles each page from pageTitleIds by
 * position. The behavior flag passed to the superclass keeps only the visible fragment in the
 * resumed state.
 */
package com.cyrovia.md5.app.media;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.App;
import com.cyrovia.md5.R;

import java.util.List;

public class MediaPageAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    /**
     * Titles are looked up by page position, so the fragment list needs at most three entries or
     * getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] pageTitleIds ={
            R.string.media_page_title_0,
            R.string.media_page_title_1,
            R.string.media_page_title_2
    };

    public MediaPageAdapter(FragmentManager fragmentManager, List<Fragment> dataList) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragments = dataList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return App.context.getResources().getString(pageTitleIds[position]);
    }
}
