package com.cyrovia.httpreq;

import android.content.Intent;
import android.view.View;

import common.LayoutIds;
import common.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.httpreq.fragment.make.MakeJsPlugFrag;
import com.cyrovia.httpreq.fragment.make.MakeResPlugFrag;
import com.cyrovia.httpreq.fragment.make.MoNiFragment;

import mvp.BasePresenter;

//制作请求页面
public class MoNiActivity extends BaseMvpActivity{

    public MoNiFragment moNiFragment;
    public MakeJsPlugFrag jsPlugFrag;
    public MakeResPlugFrag resPlugFrag;
    public TabLayout tabLayout;
    public String tag;

    @Override
    public void handleIntent(Intent intent){
        tag = intent.getStringExtra("tag");
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_moni;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        if (tag==null) {
            if (moNiFragment==null) {
                moNiFragment = MoNiFragment.newInstance("","");
            }
            getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,moNiFragment).commit();
        }else if (tag.equalsIgnoreCase("text_rs")){
            tabLayout.setVisibility(View.GONE);
            String rs = getIntent().getStringExtra("text");
            String json = getIntent().getStringExtra("json");
            getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame, RsFragment.newInstance(rs,json)).commit();
        }
    }


    @Override
    public void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position==0) {
                    getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,moNiFragment).commit();
                }else if (position==1){
                    if (jsPlugFrag==null) {
                        jsPlugFrag = new MakeJsPlugFrag();
                    }
                    getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,jsPlugFrag).commit();
                }else if (position==2){
                    if (resPlugFrag==null) {
                        resPlugFrag = new MakeResPlugFrag();
                    }
                    getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,resPlugFrag).commit();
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
    }

}
