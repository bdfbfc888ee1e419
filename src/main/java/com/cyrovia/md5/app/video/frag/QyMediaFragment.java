/*
 * Tabbed media home: initView builds four child pages (films plus three series categories), shows
 * them in a ViewPager through SectionsPagerAdapter and keeps the pager and the TabLayout in step
 * in both directions. The launching activity's intent can choose the starting page, and the back
 * icon finishes the host activity.
 */
package com.cyrovia.md5.app.video.frag;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;

import java.util.LinkedList;
import java.util.List;

import mvp.BasePresenter;
import shared.app.core.Decryptor;
import core.app.main.util.ApiConfig;
import lib.media.app.ui.home.listener.MediaTabListener;

public class QyMediaFragment extends BaseFragment {

    public final static String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    public TabLayout tabLayout;
    public ViewPager mViewPager;
    /**
     * The order of adds fixes the page positions: 0 is films and 1 to 3 are the series categories;
     * the intent index refers to these positions.
     */
    public List<Fragment> fragments = new LinkedList<>();
    public SectionsPagerAdapter pagerAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.mv_fragment_home;
    }

    @Override
    public void initView() {
        tabLayout = mRootView.findViewById(R.id.tabs);
        fragments.add(FilmFragment.newInstance());
        fragments.add(QySeriesFragment.newInstance(ApiConfig.FIRST_SERIES_CATEGORY));
        fragments.add(QySeriesFragment.newInstance(ApiConfig.SECOND_SERIES_CATEGORY));
        fragments.add(QySeriesFragment.newInstance(ApiConfig.THIRD_SERIES_CATEGORY));
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager = mRootView.findViewById(R.id.container);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps the three other pages alive beside the visible one, so with four
        // pages none is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            int index = intent.getIntExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), -1);
            // Only positive indexes move the pager; a missing extra gives -1, and 0 is already the
            // default page, so both stay on page 0.
            if (index > 0) {
                mViewPager.setCurrentItem(index);
            }
        }

        // Syncs pager to tabs; the next line syncs tabs to pager through MediaTabListener.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new MediaTabListener(this, mViewPager));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mRootView.findViewById(R.id.backIv).setOnClickListener(v -> {
            getActivity().finish();
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showMsg(String msg, String level) {

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public SectionsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the tab bar rather than from fragments, so the layout must
            // define no more tabs than there are fragments, or getItem is asked for an index the
            // list lacks.
            return tabLayout.getTabCount();
        }
    }

}
