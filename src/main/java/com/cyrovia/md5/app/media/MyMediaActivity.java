/*
 * Hosts a three-tab media browser. initView builds the video, audio and image fragments, using the
 * Low variants below Android Q, and links them to a TabLayout through MediaPageAdapter.
 * readIntentExtras stores a requested category code. initData waits 400 ms and then lets
 * selectRequestedTab switch tabs, so the tabs already exist when tabLayout is read.
 */
package com.cyrovia.md5.app.media;

import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.fragment.AudioFragment;
import com.cyrovia.md5.app.media.fragment.ImageFragment;
import com.cyrovia.md5.app.media.fragment.LowAudioFragment;
import com.cyrovia.md5.app.media.fragment.LowImageFragment;
import com.cyrovia.md5.app.media.fragment.LowVideoFragment;
import com.cyrovia.md5.app.media.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.ToastUtils;

import mvp.BasePresenter;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyMediaActivity extends BaseMvpActivity {


    public ViewPager viewPager;
    public TabLayout tabLayout;
    public int requestedTab;

    public MediaPageAdapter pageAdapter;


    @Override
    public void readIntentExtras(Intent intent) {
        // The extra is a category code, not a tab index. When it is absent the code is 4, which
        // selectRequestedTab maps to no switch, so the first tab stays selected.
        requestedTab = intent.getIntExtra(StringDecoder.decode("", ""), 4);//默认视频
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media;
    }

    @Override
    public void initData()
    {
        // 延迟后切换到请求的分类
        Observable.timer(400L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(this::selectRequestedTab);
        // The toast is shown at once, while the timer is still pending.
        ToastUtils.showRes(R.string.tip_scan_waiting);
    }

    @Override
    public void initListener()
    {

    }

    @Override
    public void initView()
    {
        List<Fragment> fmList = new ArrayList<>();

        // Both branches add fragments in the same order, with each newInstance given its page
        // position 0 to 2. That order has to match pageTitleIds, since titles are picked by
        // position.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            fmList.add(LowVideoFragment.newInstance(0));
            fmList.add(LowAudioFragment.newInstance(1));
            fmList.add(LowImageFragment.newInstance(2));
        }
        else
        {
            fmList.add(VideoFragment.newInstance(0));
            fmList.add(AudioFragment.newInstance(1));
            fmList.add(ImageFragment.newInstance(2));
        }

        // The adapter must be set on the pager before setupWithViewPager, which builds one tab per
        // page and takes each tab's text from getPageTitle.
        pageAdapter = new MediaPageAdapter(getSupportFragmentManager(), fmList);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pageAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);



    }

    @Override
    public boolean useEventBus()
    {
        return false;
    }

    @Override
    public BasePresenter createPresenter()
    {
        return null;
    }

    private void selectRequestedTab(Long l) {
        // Code 3 selects tab 1 (audio) and code 2 selects tab 2 (images). Any other code, such as
        // the default 4, leaves the current tab in place.
        if (requestedTab == 3){
            tabLayout.selectTab(tabLayout.getTabAt(1));
        }else if (requestedTab == 2){
            tabLayout.selectTab(tabLayout.getTabAt(2));
        }

    }
}
