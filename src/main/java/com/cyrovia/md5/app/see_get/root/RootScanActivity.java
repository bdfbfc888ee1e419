/*
 * Shows one tab per stored entity and pages through them with a ViewPager. initView loads the
 * entities from EntityRepository and turns each title and formatted link into a TabInfo. It then
 * adds a tab per TabInfo and attaches SectionsPagerAdapter, which builds a RootSeeFragment for
 * each page from that tab's text and TabInfo url. The tab list and tabInfos are read by the same
 * index, so both must hold the same entries in the same order. The options menu opens a feedback
 * web view, an app list, a media screen, or goes back.
 */
package com.cyrovia.md5.app.see_get.root;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.app.vcache.AppListActivity;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConfig;
import util.EntityRepository;

import r5.StringDecoder;

public class RootScanActivity extends BaseActivity {

    @Override
    public void readIntentExtras(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_root;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    public ViewPager viewPager;
    public SectionsPagerAdapter sectionsPagerAdapter;
    public TabLayout tabLayout;
    /**
     * Filled once in initView, in the order the repository returns entities;
     * SectionsPagerAdapter.getItem reads it by page position.
     */
    public List<TabInfo> tabInfos = new ArrayList<>();

    @Override
    public void initView() {
        setTitle(StringDecoder.decode("", ""));

        EntityRepository repository = new EntityRepository();
        List<SimpleEntity> entities = repository.getAll();
        // A null or empty result leaves tabInfos empty, so no tabs are added and the pager gets a
        // count of zero.
        if (entities != null && entities.size() > 0) {
            for (SimpleEntity entity : entities) {
                // The entity link is placed into a decoded format string to make the URL that the
                // page's RootSeeFragment receives.
                TabInfo tabInfo = new TabInfo(entity.getTitle(), String.format(StringDecoder.decode("", ""), entity.getLink()));
                tabInfos.add(tabInfo);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        for (TabInfo tabInfo : tabInfos) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(tabInfo.title));
        }

        // The adapter is created after all tabs exist, because getCount reads the tab count from
        // tabLayout at that point.
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(com.google.android.material.R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);

        // These two listeners keep the pager and the tabs in step both ways: a swipe selects the
        // matching tab, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_feedback) {
            Intent intent = new Intent(this, WebviewActivity.class);
            // WebviewActivity receives the feedback title and AppConfig.feedbackUrl as two extras
            // under decoded keys.
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.title_feedback));
            intent.putExtra(StringDecoder.decode("", ""), AppConfig.feedbackUrl);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_whitelist) {
            startActivity(new Intent(this, AppListActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_media) {
            startActivity(new Intent(this, MyMediaActivity.class));
            return true;
        }

        // Returning true above marks the item as handled; any other item falls through to the base
        // class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the tab count, not tabInfos, so both lists must stay the same
            // length.
            return getTabLayout(RootScanActivity.this).getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            String title = getTabLayout(RootScanActivity.this).getTabAt(position).getText().toString();
            String url = getTabInfos(RootScanActivity.this).get(position).url;
            return RootSeeFragment.newInstance(url, title);
        }
    }

    /**
     * Static accessor that lets the inner adapter reach the activity's tabLayout field.
     */
    public static TabLayout getTabLayout(RootScanActivity activity) {
        return activity.tabLayout;
    }

    public static List<TabInfo> getTabInfos(RootScanActivity activity) {
        return activity.tabInfos;
    }
}
