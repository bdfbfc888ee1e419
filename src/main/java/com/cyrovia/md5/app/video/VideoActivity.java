/*
 * Adds EventBus handlers for sharing, casting and downloading to the shared player screen, and
 * reacts to playback states. onCreate registers for events and onDestroy unregisters and disposes
 * any stored subscription, so the handlers only run while the activity lives, each on the main
 * thread. playerStateChanged restores the saved position once per activity and sets screen
 * orientation once from the first usable video size. On error states it falls back from the first
 * playlist entry to the second. It also counts launches in activity-private preferences and copies
 * title and URL on a button tap.
 */
package com.cyrovia.md5.app.video;

import a7.AppShareEvent;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.cyrovia.md5.app.dlna.MediaPlayActivity;
import com.cyrovia.md5.app.m3u8.live.LiveDownActivity;
import com.cyrovia.md5.util.Utils;
import com.cyrovia.player.PlayerActivity;
import com.umeng.umzid.R;
import com.yanbo.lib_screen.manager.ScreenManager;
import com.yc.video.ui.view.BasisVideoController;

import app.data.VideoPlayLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import k7.PlayProgressStore;

import app.util.AppConfig;

import com.yanbo.lib_screen.entity.RemoteItem;

import org.greenrobot.eventbus.ThreadMode;

import r5.StringDecoder;

import app.common.NetworkUtil;
import app.common.PrefsHelper;
import app.common.ShareHelper;
import app.common.ToastUtils;

import v5.CastEvent;
import v5.DownloadEvent;
import v5.ShareEvent;

public class VideoActivity extends PlayerActivity {

	public static final String videoKey = StringDecoder.decode("", "");
	/**
	 * Guards the orientation choice in state 3 so that later state reports do not flip the screen
	 * again.
	 */
	public boolean orientationSet = false;
	public Disposable disposable;

	/**
	 * Builds the share text from the event's title and the configured share URL, with the app name
	 * passed as the second text argument.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void share(ShareEvent e) {
		String appName = getResources().getString(R.string.app_name);
		ShareHelper.share(VideoActivity.this,
				StringDecoder.decode("", ""),
				"" + appName,
				StringDecoder.decode("", "") + e.title + StringDecoder.decode("", "") + AppConfig.shareUrl,
				StringDecoder.decode("", ""),
				null);
	}

	/**
	 * Same share flow as the ShareEvent handler, but the app name takes the place of a video title
	 * in the message.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void share(AppShareEvent e) {
		String appName = getResources().getString(R.string.app_name);
		ShareHelper.share(VideoActivity.this,
				StringDecoder.decode("", ""),
				"" + appName,
				appName + StringDecoder.decode("", "") + AppConfig.shareUrl,
				StringDecoder.decode("", ""),
				null);
	}

	//模拟点击事件
	private void clickPlayButton2() {
		// Called after the player's URL is switched to the fallback entry, posted 250 ms later, so
		// the play button's own click handler starts the new source.
		findViewById(com.yc.video.R.id.player_play).performClick();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void cast(CastEvent e) {
		// Casting needs a network connection; without one, only a toast is shown and nothing is
		// started.
		if (NetworkUtil.isNetworkAvailable(this)) {
			String url = e.url;
			// Wraps the event URL as the screen manager's current media, using the title for two
			// fields, and then opens MediaPlayActivity to drive it.
			RemoteItem mediaInfo = new RemoteItem(e.title, "", e.title, 0L, "", "", url);
			ScreenManager.getInstance().setCurrentMedia(mediaInfo);
			MediaPlayActivity.startSelf(this);
		} else {
			ToastUtils.showShort(StringDecoder.decode("", ""));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void down(DownloadEvent e) {
		String urlValue = e.url;
		String nameValue = e.name;
		// Live streams go to LiveDownActivity with URL and name as extras; all other downloads go,
		// together with their request headers, to VideoPlayLauncher.playWithHeaders.
		if (e.live) {
			Intent i = new Intent(this, LiveDownActivity.class);
			i.putExtra(StringDecoder.decode("", ""), urlValue);
			i.putExtra(StringDecoder.decode("", ""), nameValue);
			startActivity(i);
		} else {
			new VideoPlayLauncher(this).playWithHeaders(urlValue, nameValue, e.headers);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		// getPreferences is scoped to this activity class; the value is read and then written back
		// plus one, so it counts the times onCreate runs.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		int times = preferences.getInt(StringDecoder.decode("", ""), 0);
		preferences.edit().putInt(StringDecoder.decode("", ""), times + 1).apply();

		findViewById(R.id.btnCopy).setOnClickListener(this::onCopyClick);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when registered, pairing with the register call made in onCreate.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Disposes any subscription held in disposable so that it stops delivering to the
		// destroyed activity.
		if (disposable != null) {
			disposable.dispose();
		}
	}

	/**
	 * Makes the saved-position seek happen only on the first state 2 report, so later returns to
	 * that state do not jump back.
	 */
	public boolean seekRestored;

	@Override
	public void playerStateChanged(int playState) {
		switch (playState) {
			// State 2 tells the controller whether the stream is live and hides it, then seeks
			// once to the position stored for url; a stored value of 0 or less means no seek.
			case 2:
				BasisVideoController.isLive = player.isLive();
				controller.hide();
				//跳转到上次播放位置
				if (!seekRestored) {
					seekRestored = true;
					long position = PlayProgressStore.getInstance().getPosition(url);
					if (position > 0) {
						player.seekTo(position);
					}
				}
				break;
			case 3:
				int[] videoSize = player.getVideoSize();
				// Needs a width above 1 before locking orientation. For example, 1920x1080 has
				// width greater than height and sets landscape, 720x1280 sets portrait, and a
				// square size also falls to portrait.
				if (!orientationSet && videoSize != null && videoSize.length > 0 && videoSize[0] > 1) {
					orientationSet = true;
					ToastUtils.showShort(StringDecoder.decode("", "") + videoSize[0] + StringDecoder.decode("", "") + videoSize[1]);
					if (videoSize[0] > videoSize[1]) {//横向视频，将屏幕方向设置为横向
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {//将屏幕方向设置为竖向
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				// Each state 3 report writes false to a boolean preference; the error branch below
				// writes true when no fallback URL can be tried.
				PrefsHelper.put(StringDecoder.decode("", ""), Boolean.FALSE);
				break;
			// For error states -4, -3 and -1, repeats within 50 ms of the last one are ignored.
			// With playlist [a, b] and a failing, the player switches to b and presses play. If b
			// then fails, its URL no longer equals entry 0, so the flag is set instead.
			case -4:
			case -3:
			case -1:
				if (System.currentTimeMillis() - lastClickTime < 50) {
					return;
				}
				lastClickTime = System.currentTimeMillis();
				ArrayList playlist = this.playlist;
				if (playlist != null && playlist.size() > 1 && player.getUrl().equals(this.playlist.get(0))) {
					player.setUrl((String) this.playlist.get(1));
					player.postDelayed(this::clickPlayButton2, 250);
				} else {
					PrefsHelper.put(StringDecoder.decode("", ""), Boolean.TRUE);
				}
				break;
			case -2:
				ToastUtils.showShort(StringDecoder.decode("", ""));
				break;
		}
	}

	/**
	 * Time in ms of the last handled error state, used for the 50 ms debounce; it starts at 0, so
	 * the first error always passes.
	 */
	public long lastClickTime;

	public final void onCopyClick(View v) {
		// Copies the title and URL, separated by one space, as a single string.
		Utils.copyText(this.title + " " + this.url);
	}
}
