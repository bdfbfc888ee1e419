/*
 * Hosts a four-tab download screen built from a ViewPager, filled by SectionsPagerAdapter and
 * linked to a TabLayout. The starting tab depends on the launch intent's extras and on whether
 * DownM3u8Service is running. Page changes are broadcast as PageChangeEvent on the default
 * EventBus. PageSelectEvent posts, handled on the main thread, switch the page. A new intent
 * carrying a non-empty string extra makes the cached first-tab TaskFragment reload its fields. The
 * options menu opens either a help web page or the settings screen.
 */
package com.cyrovia.md5.app.m3u8;

import events.PageChangeEvent;
import events.PageSelectEvent;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import app.ui.SettingsActivity;
import com.cyrovia.md5.model.AliNative;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.util.AppConfig;

import org.greenrobot.eventbus.ThreadMode;

import mvp.BasePresenter;

import r5.StringDecoder;

import app.common.AppInfoUtil;

public class M3U8Activity extends BaseMvpActivity {

    public SectionsPagerAdapter sectionsPagerAdapter;
    public ViewPager viewPager;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // The layout id is resolved at runtime through AliNative rather than taken from an
        // R.layout constant.
        return new AliNative().getLayout(StringDecoder.decode("", ""));
    }

    @Override
    public boolean useEventBus() {
        // Returning true registers this activity with EventBus, which the showPage subscriber
        // needs to receive events.
        return true;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        initTitle(StringDecoder.decode("", ""));

        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        if(AppInfoUtil.isServiceRunning(M3U8Activity.this, DownM3u8Service.class.getName())){
            viewPager.setCurrentItem(1);
        }
        // A non-empty string extra takes precedence and selects tab 0 even while the service runs.
        // Otherwise tab 1 is selected when DownM3u8Service is running, and the default first page
        // stays when it is not.
        if(getIntent().getExtras() != null&&!TextUtils.isEmpty(getIntent().getExtras().getString(StringDecoder.decode("", "")))){
            viewPager.setCurrentItem(0);
        }else if(AppInfoUtil.isServiceRunning(M3U8Activity.this, DownM3u8Service.class.getName())){
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The selected index is posted to any EventBus subscriber, not only to fragments
                // of this pager.
                EventBus.getDefault().post(new PageChangeEvent(position));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseBundle bundle = intent.getExtras();
        if(bundle != null&&!TextUtils.isEmpty(bundle.getString(StringDecoder.decode("", "")))){
            // setIntent must come before initView, because TaskFragment.initView reads
            // getActivity().getIntent(). Without it the fields would be filled from the old
            // extras.
            setIntent(intent);
            if(sectionsPagerAdapter!=null) {
                // getItem(0) returns the adapter's cached TaskFragment, so the visible instance is
                // refreshed rather than a new one being created.
                TaskFragment taskFragment = (TaskFragment) sectionsPagerAdapter.getItem(0);
                taskFragment.initView();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_help) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""),StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""), AppConfig.helpUrl);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }else{
            // Items other than help and settings fall through to the superclass result.
            return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPage(PageSelectEvent event) {
        // The upper bound is the number of attached child views rather than the adapter's count of
        // four. Positions outside that range are ignored.
        if (event.position >= 0 && event.position < viewPager.getChildCount()) {
            viewPager.setCurrentItem(event.position);
        }
    }
}
