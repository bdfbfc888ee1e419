/*
 * Asks on Android 11 and later for all-files access, then builds one tab per entity returned by
 * EntityRepository, each paired with a page fragment. tabItems and fragments are filled in the
 * same loop, so a tab's position is also its fragment's index. Selecting a tab swaps that fragment
 * into the container. If the user declines access, the activity finishes. If access is granted in
 * the settings screen, onActivityResult runs initData again. The options menu opens help, media,
 * the app list, or goes back.
 */
package com.cyrovia.md5;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.app.see_get.LowSeeFragment;
import com.cyrovia.md5.app.vcache.AppListActivity;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;
import com.cyrovia.md5.util.Utils;

import tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConfig;
import util.EntityRepository;
import app.common.ToastUtils;

import r5.StringDecoder;

public class ScanVideoActivity extends FJ {
	/**
	 * Set in initData; it chooses LowSeeFragment over PlaceholderFragment for every tab.
	 */
	public boolean hasRegExBug;
	public List<TabInfo> tabItems = new ArrayList<>();
	public TabLayout tabLayout;
	public List<Fragment> fragments = new ArrayList<>();
	/**
	 * Sent with the settings intent and matched in onActivityResult.
	 */
	public int requestCode = 233;

	@Override
	public void readIntentExtras(Intent intent) {

	}
	
	@Override
	public int getLayoutId() {
		// The layout id comes from AliNative.getLayout rather than a fixed R.layout reference.
		return new AliNative().getLayout(StringDecoder.decode("", ""));
	}
	
	@Override
	public void initData() {
		hasRegExBug = Utils.fsHasRegExBug();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// Without all-files access, no tabs are built until access is granted.
			if (!Environment.isExternalStorageManager()) {
				new AlertDialog.Builder(this)
						.setTitle(StringDecoder.decode("", ""))
						.setMessage(StringDecoder.decode("", ""))
						.setPositiveButton(StringDecoder.decode("", ""), this::openStorageSettings)
						.setNegativeButton(android.R.string.cancel, this::exitApp).show();
			} else {
				setupTabs();
			}
		} else {
			setupTabs();
		}
	}
	
	private void exitApp(DialogInterface dialog, int which) {
		finish();
	}
	
	private void openStorageSettings(DialogInterface dialog, int which) {
		Intent i = new Intent(StringDecoder.decode("", ""));
		// The result returns to onActivityResult with this requestCode.
		i.setData(Uri.parse(StringDecoder.decode("", "") + getPackageName()));
		startActivityForResult(i, requestCode);
	}
	
	@Override
	public void initListener() {
	
	}
	
	@Override
	public void initView() {
		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		tabLayout = findViewById(R.id.tabs);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.requestCode == requestCode) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// Only a granted permission re-runs initData; otherwise the screen stays without
				// tabs.
				if (Environment.isExternalStorageManager()) { //判断手机是否允许读写文件
					initData();
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scan_video, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_help) {
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra(StringDecoder.decode("", ""), getString(R.string.top_help));
			intent.putExtra(StringDecoder.decode("", ""), AppConfig.url);
			startActivity(intent);
			return true;
		} else if (id == android.R.id.home) {
			this.onBackPressed();
			return true;
		} else if (id == R.id.action_media) {
			startActivity(new Intent(ScanVideoActivity.this, MyMediaActivity.class));
			return true;
		} else if (id == R.id.action_app) {
			startActivity(new Intent(ScanVideoActivity.this, AppListActivity.class));
			// Finishing here means Back from the app list does not return to this screen.
			finish();
			return true;
		} else if (id == R.id.action_video) {
			ToastUtils.showShort(StringDecoder.decode("", ""));
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public final void setupTabs() {
		List<SimpleEntity> entityList = new EntityRepository().getAll();
		if (entityList != null && !entityList.isEmpty()) {
			for (SimpleEntity simpleEntity : entityList) {
				// Each entity's link is formatted into the page URL, and its title becomes the tab
				// label.
				tabItems.add(new TabInfo(simpleEntity.getTitle(), String.format(StringDecoder.decode("", ""), simpleEntity.getLink())));
			}
		}
		for (int i = 0; i < tabItems.size(); i++) {
			TabInfo tabInfo = tabItems.get(i);
			TabLayout.Tab tab = tabLayout.newTab();
			tabLayout.addTab(tab.setText(tabInfo.title));
			if (hasRegExBug) {
				fragments.add(LowSeeFragment.newInstance(tabInfo.url, tabInfo.title));
			} else {
				fragments.add(PlaceholderFragment.newInstance(tabInfo.url, tabInfo.title));
			}
		}
		// No saved folder (a fresh install) gives no tab and no page to show.
		if (!fragments.isEmpty()) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragments.get(0)).commit();
		}
		// Clearing first means a repeated setupTabs never stacks a second listener.
		tabLayout.clearOnTabSelectedListeners();
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tabs and fragments share indexes; the third tab, at position 2, shows
				// fragments.get(2).
				int pos = tab.getPosition();
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragments.get(pos)).commit();
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			
			}
		});
	}
}
