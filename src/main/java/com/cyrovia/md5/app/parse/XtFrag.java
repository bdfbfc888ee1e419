/*
 * Main xiutan fragment that, after the parent builds its view, shows a banner ad in the ad_view
 * container of mRootView.
 */
package com.cyrovia.md5.app.parse;

import android.view.ViewGroup;

import com.cyrovia.md5.R;
import com.cyrovia.xiutan.XtMainFragment;

import app.ads.AdHelper;

public class XtFrag extends XtMainFragment {
    @Override
    public void initView() {
        super.initView();

        new AdHelper(getActivity()).showBannerAd((ViewGroup) mRootView.findViewById(R.id.ad_view));
    }
}
