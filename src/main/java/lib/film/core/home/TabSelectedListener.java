package lib.film.core.home;

import com.cyrovia.rr.app.RrHomeFragment;
import com.google.android.material.tabs.TabLayout;

/** Switches the home list to the channel tagged on the picked tab and loads its first page. */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    private final RrHomeFragment fragment;

    public TabSelectedListener(RrHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        fragment.channel = (String) tab.getTag();
        fragment.page = 1;
        fragment.swipeRefreshLayout.setRefreshing(true);
        fragment.initData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
