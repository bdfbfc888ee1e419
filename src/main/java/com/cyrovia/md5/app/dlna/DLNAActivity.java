/*
 * A screen that starts ScreenManager when its views are created, then places a DLNAFragment in the
 * player container and a DeviceFragment in the device container. It has no presenter, no data
 * loading and no listeners, and when destroyed it only writes a debug log line.
 */
package com.cyrovia.md5.app.dlna;

import android.content.Intent;
import android.util.Log;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.yanbo.lib_screen.manager.ScreenManager;

import mvp.BasePresenter;

import crypto.StringCrypto;

public class DLNAActivity extends BaseMvpActivity {
    /**
     * The log tag is decoded once, when the class is loaded.
     */
    public static final String TAG = StringCrypto.decode("", "");

    @Override
    public int getLayoutId() {
        return R.layout.activity_dlna;
    }


    @Override
    public void initView() {
        // ScreenManager is started before the fragments below are committed.
        ScreenManager.getInstance().start();
        // Both replace calls share one transaction, so the two fragments are committed together.
        getSupportFragmentManager().beginTransaction().replace(R.id.player, new DLNAFragment()).replace(R.id.device, new DeviceFragment()).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, StringCrypto.decode("", ""));
    }


}
