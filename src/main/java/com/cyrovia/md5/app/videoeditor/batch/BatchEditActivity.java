/*
 * Hosts a bottom navigation bar that swaps one of three fragments into a single container and sets
 * a matching title for each. initView finds the navigation view and shows FFcmdFragment first.
 * initListener attaches the selection handler to that view, so it relies on navView already being
 * set by initView. showPlugPage lets other code jump to the plugin page through the same handler.
 */
package com.cyrovia.md5.app.videoeditor.batch;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.videoeditor.batch.plugin.PluginFragment;
import com.cyrovia.md5.app.videoeditor.batch.plugin.PluginNetFragment;

import app.convert.ConvertPresenter;

public class BatchEditActivity extends BaseMvpActivity<ConvertPresenter> {
    public BottomNavigationView navView;

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return 2131492900;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        navView.setOnNavigationItemSelectedListener(this::onNavItemSelected);
    }

    /**
     * Each recognised item replaces whatever fragment is in the container and then sets the title.
     * It returns true for every item, including unmatched ids, so any tapped item is shown as
     * selected.
     */
    private boolean onNavItemSelected(MenuItem item) {
        if (item.getItemId() == 2131297145) {
            getSupportFragmentManager().beginTransaction().replace(2131296761,
                    PluginFragment.newInstance()).commit();
            setTitle(2131820758);
        } else if (item.getItemId() == 2131297142) {
            getSupportFragmentManager().beginTransaction().replace(2131296761,
                    FFcmdFragment.newInstance()).commit();
            setTitle(2131820755);
        } else if (item.getItemId() == 2131297146) {
            getSupportFragmentManager().beginTransaction().replace(2131296761,
                    PluginNetFragment.newInstance()).commit();
            setTitle(2131820759);
        }
        return true;
    }

    @Override
    public void initView() {
        navView = findViewById(2131297137);
        // This first fragment is shown without a title change, unlike the handler branch for the
        // same fragment.
        getSupportFragmentManager().beginTransaction().replace(2131296761,
                FFcmdFragment.newInstance()).commit();
    }

    @Override
    public ConvertPresenter createPresenter() {
        return new ConvertPresenter();
    }


    /**
     * Selecting the item through the view runs onNavItemSelected, which shows PluginFragment and
     * its title.
     */
    public void showPlugPage() {
        navView.setSelectedItemId(2131297145);
    }
}
