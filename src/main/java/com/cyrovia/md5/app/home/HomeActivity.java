/*
 * Hosts four tab pages in a ViewPager that follows a bottom navigation bar. initView builds the
 * pages and the adapter, and initListener routes tab taps to selectTab. initData selects the home
 * tab, then either warns when offline or fetches remote config on a background thread. It may then
 * show a share-and-comment dialog, gated by stored launch count and last-show time. initData uses
 * navView, which initView assigns, and showEditPage reaches the same static bar to jump to the
 * editor tab.
 */
package com.cyrovia.md5.app.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pellarex.baselib.base.BaseActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.home.ui.dashboard.DashboardFragment;
import com.cyrovia.md5.app.home.ui.dashboard.EditorEnterFrag;
import com.cyrovia.md5.app.home.ui.home.HomeFragment;
import com.cyrovia.md5.app.home.ui.notifications.MeFragment;
import com.cyrovia.md5.fragment.ShareCommentFrag;
import com.cyrovia.md5.model.AliNative;

import h3.StatsReporter;

import java.util.ArrayList;

import app.util.AppConfig;
import l5.ConfigHandler;
import app.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import r5.StringDecoder;

import com.gyf.immersionbar.ImmersionBar;

import app.common.NetworkUtil;
import app.common.PrefsHelper;

public class HomeActivity extends BaseActivity {

    /**
     * Page order is index 0 home, 1 dashboard, 2 editor, 3 me; selectTab hard-codes these indices,
     * so reordering this list means updating selectTab too.
     */
    public ArrayList<Fragment> fgLists = new ArrayList<>(3);
    public ViewPager viewPager;
    /**
     * Static, so showEditPage and any other code holding the class share one bar; initView
     * reassigns it each time it runs.
     */
    public static BottomNavigationView navView;
    public static final String TAG = StringDecoder.decode("", "");

    @Override
    public int getLayoutId() {
       return new AliNative().getLayout(StringDecoder.decode("", ""));
    }

    @Override
    public void initData() {
        // If the listener from initListener is already set, this runs selectTab, which shows page
        // 0 and configures the status bar.
        navView.setSelectedItemId(R.id.navigation_home);

        // When offline, only an alert is shown and the config fetch is skipped for this call.
        if (!NetworkUtil.isNetworkAvailable(App.context)) {
            new AlertDialog.Builder(HomeActivity.this)
                    .setMessage(StringDecoder.decode("",
                            ""))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }else{
            // loadConfig does blocking network I/O, so it runs off the UI thread.
            new Thread(this::loadConfig).start();
        }
        //弹出分享评论提示
        checkShareDialog();
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void initView() {
        getSupportActionBar().hide();
        navView = findViewById(R.id.nav_view);
        viewPager = findViewById(R.id.viewPager);
        fgLists.add(new HomeFragment());
        fgLists.add(new DashboardFragment());
        fgLists.add(new EditorEnterFrag());
        fgLists.add(new MeFragment());

        // With this behavior only the visible page reaches the resumed state; the other pages stop
        // at started.
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fgLists.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fgLists.get(i);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        // A limit of 3 with four pages keeps every page alive whichever one is shown, because 3
        // pages on either side cover the rest.
        viewPager.setOffscreenPageLimit(3);
        App.init();
    }


    @Override
    public void initListener() {

        // BottomNavigationView的条目点击监听器
        navView.setOnNavigationItemSelectedListener(this::selectTab);
        findViewById(R.id.frame_layout).setOnClickListener(this::openFrame);

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /**
     * Returns true so the bar marks the tapped item as selected. Passing false to setCurrentItem
     * switches pages without the scroll animation. Only the home tab uses
     * fitsSystemWindows(false), letting its content draw under the status bar.
     */
    private boolean selectTab(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.navigation_home) {
            // 设置Viewpager显示首页
            viewPager.setCurrentItem(0, false);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init();
        } else if (itemId == R.id.navigation_color) {
            viewPager.setCurrentItem(1, false);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        } else if (itemId == R.id.navigation_me) {
            // The me page is the last entry, so with four pages this is index 3.
            viewPager.setCurrentItem(fgLists.size() - 1, false);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }else if (itemId == R.id.navigation_editor) {
            viewPager.setCurrentItem(2, false);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }

        return true;
    }

    /**
     * Opens FrameActivity with two string extras, using BaseActivity's startActivity helper that
     * takes a class and a Bundle.
     */
    private void openFrame(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        startActivity(FrameActivity.class, bundle);
    }

    /**
     * Parsing into JSONObject serves only as validation. Malformed text throws before
     * ConfigHandler runs and ends the activity. A null or empty body is skipped silently.
     */
    private void loadConfig(){
        String myIp = HttpUtils.fetchString(AppConfig.CONFIG_URL,true);
        try {
            if (!TextUtils.isEmpty(myIp)) {
                JSONObject object = new JSONObject(myIp);
                ConfigHandler.handle(myIp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }



    @Override
    public void onRestart() {
        super.onRestart();
        // Reports stats each time the activity comes back from the stopped state.
        new StatsReporter().report();
    }


    /**
     * 检测并显示分享评论提示
     */
    public final void checkShareDialog(){
        // Defaults to 0 when nothing is stored, so on a first check the 24-hour gate always
        // passes.
        long lastShowTime = (long) PrefsHelper.get(StringDecoder.decode("", ""), 0L);
        // 不足24小时不弹出
        if((lastShowTime+86400000L)<System.currentTimeMillis()){
            // This method only reads the launch count and last-show time; it never writes either
            // value.
            int launchCount = (int)PrefsHelper.get(StringDecoder.decode("", ""), 0);
            //启动次数满足整数时才弹出
            boolean showDialog = launchCount == 5 || launchCount == 10 ||
                    launchCount == 15 || launchCount == 25 ||
                    launchCount == 35 ||launchCount == 50 ||
                    launchCount == 65 || launchCount == 80 ||
                    launchCount == 100 || launchCount == 120 ||
                    launchCount == 150 ||launchCount == 180 ||
                    launchCount == 200 || (launchCount>200 && launchCount%50==0);
            if(showDialog){
                ShareCommentFrag frag = new ShareCommentFrag();
                // Not cancelable, so the back button or an outside tap will not dismiss it.
                frag.setCancelable(false);
                frag.show(getSupportFragmentManager(), StringDecoder.decode("", ""));
            }
        }
    }

    public void showEditPage(){
        try {
            // Guarded because the static navView may still be null if initView has not run.
            navView.setSelectedItemId(R.id.navigation_editor);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
