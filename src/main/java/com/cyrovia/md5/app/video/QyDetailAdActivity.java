/*
 * Extends the parent detail screen so that, after the parent's data setup finishes, a banner ad is
 * shown in the bannerLl container.
 */
package com.cyrovia.md5.app.video;

import android.view.ViewGroup;

import app.ads.AdHelper;

import com.cyrovia.md5.R;
import com.cyrovia.video.activity.QyDetailActivity;

public class QyDetailAdActivity extends QyDetailActivity {

    @Override
    public void initData() {
        super.initData();
        AdHelper helper = new AdHelper(this);
        ViewGroup bannerContainer = (ViewGroup) this.findViewById(R.id.bannerLl);
        helper.showBannerAd(bannerContainer);
    }
}
