/*
 * Forwards a TabLayout's select, unselect and reselect events to native handlers, each holding the
 * TabManagerActivity it was built with.
 */
package app;

import com.google.android.material.tabs.TabLayout;

import app.ui.AppUtils;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {

	public final TabManagerActivity owner;

	static {
		// Binds the native methods of this class
		AppUtils.registerNatives(ActivityBridge.mask ^ 0x2c3);
	}

	public TabSelectListener(TabManagerActivity activity) {
		this.owner = activity;
	}

	@Override
	public native void onTabReselected(TabLayout.Tab tab);

	@Override
	public native void onTabSelected(TabLayout.Tab tab);

	@Override
	public native void onTabUnselected(TabLayout.Tab tab);
}
