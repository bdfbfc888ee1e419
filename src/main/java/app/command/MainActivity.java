/*
 * Hosts the command and plugin screens in one container, switched by the bottom navigation bar.
 * Each switch replaces the container with a new fragment instance, so CommandFragment's chosen
 * inputs do not survive a round trip.
 */
package app.command;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pellarex.baselib.base.BaseMvpActivity;

import app.convert.ConvertPresenter;
import com.cyrovia.md5.app.videoeditor.batch.plugin.PluginFragment;

public class MainActivity extends BaseMvpActivity<ConvertPresenter> {

    public BottomNavigationView navView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
       navView = (BottomNavigationView) findViewById(R.id.nav_view);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, CommandFragment.newInstance()).commit();
    }

    @Override
    public void initListener() {
        navView.setOnNavigationItemSelectedListener(this::onNavItemSelected);
    }
  
    @Override
    public void getIntent(Intent intent) {
        
    }

    @Override
    public void initData() {
    }

    @Override
    public ConvertPresenter createPresenter() {
        return new ConvertPresenter();
    }


  /**
   * Selecting the plugin item runs onNavItemSelected, which swaps in PluginFragment;
   * CommandFragment calls this after saving a plugin.
   */
  public void showPlugPage() {
       navView.setSelectedItemId(R.id.navigation_plug);
   }

    /**
     * Any item other than navigation_plug shows the command screen and its title.
     */
    private boolean onNavItemSelected(MenuItem item) {
       if(item.getItemId()==R.id.navigation_plug){

           getSupportFragmentManager().beginTransaction().replace(R.id.container, PluginFragment.newInstance()).commit();
           setTitle(R.string.easy_normal_plugin2);
       }else{
           getSupportFragmentManager().beginTransaction().replace(R.id.container, CommandFragment.newInstance()).commit();
           setTitle(R.string.easy_normal_engine);
       }
       return true;
   }
}
