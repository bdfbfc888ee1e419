package lib.media.app.ui.home.listener;

import androidx.fragment.app.Fragment;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.video.frag.FilterFragment;
import com.cyrovia.rr.RRFilterFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * The first tab shows the iQIYI channel filter, the second the RR filter (made on first use).
 */
public class FilterTabListener implements TabLayout.OnTabSelectedListener {
    public final FilterFragment fragment;

    public FilterTabListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment page = fragment.qyFilterFragment;
        if (tab.getPosition() == 1) {
            if (fragment.rrFilterFragment == null) {
                fragment.rrFilterFragment = new RRFilterFragment();
            }
            page = fragment.rrFilterFragment;
        }
        fragment.getChildFragmentManager().beginTransaction()
                .replace(R.id.frame, page)
                .commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
