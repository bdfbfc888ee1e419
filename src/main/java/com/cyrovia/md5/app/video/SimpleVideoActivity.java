/*
 * Plays the video whose URI arrives as the launching intent's data in a system VideoView, starting
 * playback as soon as the view is set up; it uses no presenter.
 */
package com.cyrovia.md5.app.video;

import android.content.Intent;
import android.widget.VideoView;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.umeng.umzid.R;

import mvp.BasePresenter;

import r5.StringDecoder;

//用系统播放器播放
public class SimpleVideoActivity extends BaseMvpActivity {

	@Override
	public int getLayoutId() {
		return R.layout.common_system_video_player;
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void handleIntent(Intent extras) {

	}

	@Override
	public void initView() {
		initTitle(StringDecoder.decode("", ""));
		VideoView videoPlayer = findViewById(R.id.videoPlayer);
		// The URI is read from the intent's data rather than from extras, which is why
		// handleIntent has nothing to do.
		videoPlayer.setVideoURI(getIntent().getData());
		videoPlayer.start();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}
}
