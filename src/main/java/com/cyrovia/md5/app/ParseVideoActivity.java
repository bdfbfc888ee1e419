/*
 * Hosts a tabbed screen whose single frame, parse_frame_content, shows either a ParseFragment (tab
 * 0) or an XtFrag (any other tab), with toolbar buttons that open WebviewActivity or close the
 * screen. Both fragments are created lazily and cached in fields, so switching tabs back and forth
 * reuses the same instances through replace transactions. initData shows the ParseFragment as the
 * starting content, and initListener depends on tabLayout having already been looked up in
 * initView.
 */
package com.cyrovia.md5.app;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.parse.ParseFragment;
import com.cyrovia.md5.app.parse.XtFrag;

import app.util.AppConfig;

import mvp.BasePresenter;

import r5.StringDecoder;

import com.gyf.immersionbar.ImmersionBar;

public class ParseVideoActivity extends BaseMvpActivity {

    /**
     * Cached fragments, created on first need and kept for the activity's lifetime so repeated tab
     * switches reuse them instead of building new ones.
     */
    public Fragment parseFragment;
    public Fragment xtFragment;
    public TabLayout tabLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_parse_video;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is supplied; all behaviour here lives in the activity and its fragments.
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initData() {
        // Reuses the cached fragment if one already exists; the replace then puts it in the frame
        // as the initial tab content.
        if (parseFragment == null) {
            parseFragment = new ParseFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.parse_frame_content, parseFragment)
                .commit();
    }

    @Override
    public void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to the parse fragment and every other position falls through to
                // XtFrag, so an added third tab would also show XtFrag.
                if (tab.getPosition() == 0) {
                    if (parseFragment == null) {
                        parseFragment = new ParseFragment();
                    }
                    // replace removes whatever fragment the container holds, so only one of the
                    // two is attached at a time.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.parse_frame_content, parseFragment)
                            .commit();
                } else {
                    if (xtFragment == null) {
                        xtFragment = new XtFrag();
                    }
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.parse_frame_content, xtFragment)
                            .commit();
                }
            }

            // Reselecting or leaving a tab does nothing, so tapping the current tab does not
            // reload its fragment.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.btn_toolbar_right).setOnClickListener(this::openWebview);
        findViewById(R.id.btn_toolbar_left).setOnClickListener(this::onBackClick);
    }

    private void openWebview(View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        // Two extras go to WebviewActivity; the second carries the page address from
        // AppConfig.webviewUrl.
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), AppConfig.webviewUrl);
        startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void initView() {
        // Must be assigned here before initListener attaches the tab listener; the ImmersionBar
        // call gives dark status-bar icons and fits the layout to the system windows.
        tabLayout = findViewById(R.id.tabs);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }
}
