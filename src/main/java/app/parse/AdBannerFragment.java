/*
 * Extends the sites screen so that, after the base view setup, a banner ad is loaded into the
 * rl_banner container.
 */
package app.parse;

import android.view.ViewGroup;

import app.browser.SitesFragment;

import app.ads.AdHelper;

import com.cyrovia.md5.R;

public class AdBannerFragment extends SitesFragment {
    @Override
    public void initView() {
        super.initView();
        ViewGroup adContainer = rootView.findViewById(R.id.rl_banner);
        new AdHelper(getActivity()).showBannerAd(adContainer);
    }
}
