/*
 * Hosts a single CreateFragment in its frame container, handing it the launching intent's extras
 * as arguments. The fragment reads the "title" entry from those arguments to pick its layout and
 * mode. The other lifecycle hooks are empty.
 */
package com.cyrovia.secret.ui.create;

import android.content.Intent;
import android.os.Bundle;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.secret.R;
import com.cyrovia.secret.ui.dashboard.CreateFragment;

public class CreateActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_frame_secret;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initView() {
        CreateFragment createFragment = new CreateFragment();
        Bundle bundle=getIntent().getExtras();
        createFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, createFragment)
                .commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
