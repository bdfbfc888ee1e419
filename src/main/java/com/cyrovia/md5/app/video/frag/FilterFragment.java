/*
 * Hosts filter screens under a tab bar: the first initView finds the TabLayout and places a
 * QyFilterFragment in the frame container. Tab changes go to FilterTabListener, and the search
 * icon opens SearchActivity. initListener uses tabLayout, so initView must run first.
 */
package com.cyrovia.md5.app.video.frag;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.app.video.SearchActivity;
import com.cyrovia.md5.R;
import com.cyrovia.rr.RRFilterFragment;
import com.cyrovia.video.fragment.QyFilterFragment;

import mvp.BasePresenter;
import shared.app.core.Decryptor;
import lib.media.app.ui.home.listener.FilterTabListener;

public class FilterFragment extends BaseFragment{

    public final static String TAG = Decryptor.decrypt(new byte[] {}, new byte[] {});

    public QyFilterFragment qyFilterFragment;

    public RRFilterFragment rrFilterFragment;

    public TabLayout tabLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter;
    }

    @Override
    public void initView() {
        // Setup runs once per fragment instance; a non-null tabLayout means the child fragment has
        // already been placed.
        if (tabLayout == null) {
            tabLayout = mRootView.findViewById(R.id.tabLayout);
            qyFilterFragment = new QyFilterFragment();
             // commitAllowingStateLoss lets the replace go through even after state has been
             // saved, at the cost of losing it if that state is restored.
             getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, qyFilterFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tabLayout.addOnTabSelectedListener(new FilterTabListener(this));
        mRootView.findViewById(R.id.searchIv).setOnClickListener(v -> {
            startActivity(SearchActivity.class);
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }
}
