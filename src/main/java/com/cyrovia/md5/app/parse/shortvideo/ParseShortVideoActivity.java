/*
 * Hosts four parse pages in a ViewPager kept in step with a TabLayout, with a menu entry that
 * opens a WebviewActivity. handleIntent compares a type extra with a decrypted value, and initData
 * then starts on page index 1 if they match. The static rsData is reset to null in both initView
 * and onDestroy. The layout id comes from AliNative, looked up by a decrypted key.
 */
package com.cyrovia.md5.app.parse.shortvideo;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mvp.BasePresenter;
import shared.app.core.Decryptor;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.parse.shortvideo.frag.BatchParseFragment;
import com.cyrovia.md5.app.parse.shortvideo.frag.QuickParseFragment;
import com.cyrovia.md5.app.parse.shortvideo.frag.ShortVideoListFrag;
import com.cyrovia.md5.app.parse.shortvideo.frag.SingleParseFragment;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ParseShortVideoActivity extends BaseMvpActivity implements View.OnClickListener {
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public SectionsPagerAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public TabLayout tabLayout;

    /**
     * Written by handleIntent and read by initData to pick the starting page.
     */
    public boolean startOnBatchTab = false;

    @Override
    public void handleIntent(Intent intent) {
        String type = intent.getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // equals is called on the decrypted constant, so a missing extra gives false instead of a
        // NullPointerException.
        startOnBatchTab = Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(type);
    }

    /**
     * Static, so its value is shared across every instance of this activity; both resets keep an
     * earlier screen's value from carrying over.
     */
    public static JSONArray rsData = null;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // The layout resource is chosen at runtime through AliNative, not taken from a fixed
        // R.layout id.
        return new AliNative().getLayout(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));

        rsData = null;

        tabLayout = findViewById(R.id.tabs);
        // The order of this list sets the page indexes: 0 single, 1 quick, 2 batch, 3 list.
        List<Fragment> list = new ArrayList<>();
        list.add(new SingleParseFragment());
        list.add(new QuickParseFragment());
        list.add(new BatchParseFragment());
        list.add(new ShortVideoListFrag());

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), list);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Together with the next line, this syncs both ways: swiping a page selects its tab, and
        // tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Index 1 is the second entry added in initView.
        if (startOnBatchTab)
            mViewPager.setCurrentItem(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_parse_short_video, menu);
        return true;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rsData = null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_intro) {
            Intent intent = new Intent(this, WebviewActivity.class);
            // Both extras are keyed and valued by decrypted strings that WebviewActivity reads.
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            startActivity(intent);
        }

        // Reached for every item, including after the intro page is opened, so the superclass
        // still sees each selection.
        return super.onOptionsItemSelected(item);
    }

    public static TabLayout getTabLayout(ParseShortVideoActivity parseVideoActivity) {
        return parseVideoActivity.tabLayout;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public SectionsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the tabs declared in the layout, not the size of the list. If
            // there are more tabs than fragments, getItem fails with an index error.
            return tabLayout.getTabCount();
        }
    }
}
