/*
 * Feeds a view pager with fragments and tab titles taken from two caller-supplied lists, matched
 * by index. It hands back the same fragment instances instead of creating new ones.
 * findSelectFileFragment lets the host reach the file-browser page among them.
 */
package com.cyrovia.md5.app.select.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public final Context context;
    public List<Fragment> fragments;
    public List<String> titles;

    public SectionsPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by the same position as fragments, so both lists must stay in
        // matching order.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows titles, so getItem is asked for positions 0 to titles.size() - 1
        // and fragments must hold at least that many entries.
        return titles.size();
    }

    public SelectFileFragment selectFileFragment;

    /**
     * Returns the first SelectFileFragment in the fragment list; when there is none it falls back
     * to the selectFileFragment field, which may be null.
     */
    public SelectFileFragment findSelectFileFragment() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SelectFileFragment) {
                return (SelectFileFragment) fragment;
            }
        }
        return selectFileFragment;
    }
}
