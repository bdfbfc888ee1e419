/*
 * Menu screen for the motion features. initView shows a banner ad in banner_container.
 * initListener wires three buttons, and each opens FrameActivity with a bundle of two string
 * entries; the second entry carries a title from string resources.
 */
package com.cyrovia.md5.app.motion;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.FrameActivity;

import app.ads.AdHelper;

import mvp.BasePresenter;

import r5.StringDecoder;

public class MotionMainFrag extends BaseFragment {

    @Override
    public BasePresenter createPresenter()
    {
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_motion_main;
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void initListener()
    {
        // The album button uses the extract title resource, while the extract button further down
        // uses the optimize title. The three handlers differ only in their bundle contents.
        mRootView.findViewById(R.id.button_video_album).setOnClickListener((view)-> openSectionOne(view));

        // This handler builds its bundle inline instead of through a helper. It passes the guide
        // title as the second entry.
        mRootView.findViewById(R.id.button_generate_motion).setOnClickListener((view)-> {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            bundle.putString(StringDecoder.decode("", ""), getString(R.string.motion_section_guide_title));
            openActivityWithBundle(FrameActivity.class, bundle);
        });

        mRootView.findViewById(R.id.button_extract_motion).setOnClickListener((view)-> openSectionTwo(view));
    }

    @Override
    public void initView()
    {
        ViewGroup container = mRootView.findViewById(R.id.banner_container);
        AdHelper bannerAdLoader = new AdHelper(getActivity());
        bannerAdLoader.showBannerAd(container);
    }

    @Override
    public boolean useEventBus()
    {
        return false;
    }

    /**
     * The view argument is unused; it only lets the method fit the click lambda.
     */
    private void openSectionOne(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        bundle.putString(StringDecoder.decode("", ""), getString(R.string.motion_section_extract_title));
        openActivityWithBundle(FrameActivity.class, bundle);
    }

    private void openSectionTwo(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        bundle.putString(StringDecoder.decode("", ""), getString(R.string.motion_section_optimize_title));
        openActivityWithBundle(FrameActivity.class, bundle);
    }


}
