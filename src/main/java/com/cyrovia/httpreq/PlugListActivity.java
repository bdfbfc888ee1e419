package com.cyrovia.httpreq;

import android.content.Intent;

import common.LayoutIds;
import common.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.httpreq.fragment.HistoryPlugFragment;
import com.cyrovia.httpreq.fragment.NetPlugFragment;

import mvp.BasePresenter;

public class PlugListActivity extends BaseMvpActivity {

    public NetPlugFragment netFragment;
    public HistoryPlugFragment historyFragment;
    public TabLayout tabLayout;

    @Override
    public void handleIntent(Intent intent){

    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position==0) {
                    getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,netFragment).commit();
                }else if (position==1){
                    if (historyFragment==null) {
                        historyFragment = new HistoryPlugFragment();
                    }
                    getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,historyFragment)
                        .commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initView() {
        tabLayout = findViewById(ViewIds.tabLayout);
        if (netFragment==null) {
            netFragment = new NetPlugFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,netFragment).commit();
    }


}
