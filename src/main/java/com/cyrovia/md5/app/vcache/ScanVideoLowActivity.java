/*
 * A tabbed scanning screen, which AppListActivity opens below Android 11. The first tab hosts a
 * LowScanFragment, and each later tab hosts a LowSeeFragment for one saved SimpleEntity, using a
 * URL built from that entity's link. The tabs and fragments lists are filled side by side, so a
 * tab position picks the matching fragment, and selecting a tab swaps that fragment into the
 * container. On rooted devices a dialog offers a root-based scan. The menu opens a help web page,
 * a media screen and the app picker, and it can refresh the current list tab.
 */
package com.cyrovia.md5.app.vcache;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.app.see_get.LowScanFragment;
import com.cyrovia.md5.app.see_get.LowSeeFragment;
import com.cyrovia.md5.app.see_get.root.RootScanActivity;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import tab.TabInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.AppConfig;
import util.EntityRepository;
import app.util.RootUtils;
import app.common.ToastUtils;

import r5.StringDecoder;

public class ScanVideoLowActivity extends FJ {

    public TabLayout tabLayout;

    /**
     * Parallel to fragments: index i in both lists describes the same tab.
     */
    public List tabs = new ArrayList<TabInfo>();
    public List fragments = new ArrayList<Fragment>();
    public int requestCode = 233;
    public ScanVideoLowActivity() {
    }

    /**
     * Only the positive button opens the root scan; the cancel button has no listener and just
     * closes the dialog.
     */
    private void onRootScanConfirm(DialogInterface dialog, int which){
        startActivity(new Intent(this, RootScanActivity.class));
    }
    public void checkRoot(){
        // On a device that is not rooted, no dialog is shown.
        if (RootUtils.isRooted()){
            new AlertDialog.Builder(this)
                    .setTitle(StringDecoder.decode("", ""))
                    .setMessage(StringDecoder.decode("", ""))
                    .setPositiveButton(StringDecoder.decode("", ""), this::onRootScanConfirm)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
    @Override
    public void readIntentExtras(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        // The layout id is looked up at run time through AliNative by a fixed name rather than
        // taken from R.
        return new AliNative().getLayout(StringDecoder.decode("", ""));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // Tab 0 is the scan tab; it takes its title from a string resource and has an empty URL.
        tabs.add(new TabInfo(R.string.scan_tab_title, ""));
        List entities = new EntityRepository().getAll();
        // With no saved entities, only the scan tab exists.
        if (entities != null && entities.size()>0){
            Iterator it = entities.iterator();
            while (it.hasNext()){
                SimpleEntity entity = (SimpleEntity) it.next();
                // Each saved entity becomes a tab titled with its label, whose URL comes from
                // filling a fixed pattern with the entity's link.
                tabs.add(new TabInfo(entity.getTitle(), String.format(StringDecoder.decode("", ""), entity.getLink())));
            }
        }
        Toolbar mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // Valid only because setSupportActionBar has just installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        tabLayout = findViewById(R.id.tabs);
        for (int i = 0;  i < tabs.size(); i++){
            TabInfo info = (TabInfo) tabs.get(i);
            TabLayout.Tab tab = tabLayout.newTab();
            String title = info.title;
            tabLayout.addTab(tab.setText(title));
            // Index 0 gets the scan fragment and ignores its URL; every later index gets a
            // LowSeeFragment built from that tab's URL and title.
            if (i ==0){
                fragments.add(new LowScanFragment());
            }else {
                fragments.add(LowSeeFragment.newInstance(info.url, title));
            }
        }
        // Shows the first fragment directly, since the tab listener is not attached yet.
        getSupportFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, (Fragment) fragments.get(0)).commit();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Reuses the fragment instances stored in the list, so each tab keeps the same
                // fragment object across switches.
                getSupportFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container,(Fragment)fragments.get(position)).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs last, so any root dialog appears over the fully built screen.
        checkRoot();
    }

    /**
     * Serves pages from fragmentList, and takes its page count from the owner's tab count. Both
     * fields must be set before the adapter is used.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public List fragmentList;

        public ScanVideoLowActivity owner;

        protected SectionsPagerAdapter() {
            super(null);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return owner.tabLayout.getTabCount();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.debug_info){
            Intent intent = new Intent(ScanVideoLowActivity.this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.how_to_use));
            intent.putExtra(StringDecoder.decode("", ""), AppConfig.url);
            startActivity(intent);
            return true;
        }else if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else if (item.getItemId() == R.id.user_center){
            startActivity(new Intent(this, MyMediaActivity.class));
            return true;
        }else if (item.getItemId() == R.id.install_app){
            startActivity(new Intent(this, AppListActivity.class));
            // Closes this screen after opening the app picker, so going back from the picker does
            // not return here.
            finish();
            return true;
        }
        else if (item.getItemId() == R.id.refresh){
            // Index 0 is the scan tab, which only gets a toast. The cast for any other index holds
            // because every fragment after index 0 was created as a LowSeeFragment.
            int index = tabLayout.getSelectedTabPosition();
            if (index==0){
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }else{
                LowSeeFragment f = (LowSeeFragment) fragments.get(index);
                f.loadFiles();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
