package app.main.core.ui.detail;

import com.cyrovia.md5.app.video.DetailActivity;
import com.cyrovia.video.model.entity.DetailSerieEntity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/** Shows the episodes of the series group whose tab was picked. */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    private final DetailActivity activity;

    public TabSelectedListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        activity.selectedTab = position;
        List<ArrayList<DetailSerieEntity>> groups = new ArrayList<>(activity.seriesGroups.values());
        if (position < groups.size()) {
            activity.series.clear();
            activity.series.addAll(groups.get(position));
            if (activity.seriesAdapter != null) {
                activity.seriesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
