/*
 * Hosts ParseVideoFragment for a URL and a boolean flag read from the intent, and reacts to events
 * the fragment's work posts. It has an event bus subscriber for each of two event types. A
 * VideoInfo opens a bottom detail dialog, and a VideoEvent opens the event's URL under its title
 * through FileOpener.
 */
package com.cyrovia.md5.app.parse;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.ParseVideoFragment;

import org.greenrobot.eventbus.Subscribe;

import g5.VideoEvent;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

import org.greenrobot.eventbus.ThreadMode;

import r5.StringDecoder;

import router.FileOpener;

public class SimpleParseVideoActivity extends BaseActivity {
    public String url;
    public boolean flag;

    @Override
    public int getLayoutId() {
        return R.layout.act_parse_video;
    }

    @Override
    public boolean useEventBus() { return true; }

    @Override
    public void handleIntent(Intent i) {
        url = i.getStringExtra(StringDecoder.decode("", ""));
        flag = i.getBooleanExtra(StringDecoder.decode("", ""), false);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        DialogFragment fragment = ParseVideoFragment.newInstance(url, flag);
        // The fragment is made non-cancelable and placed into the container view rather than shown
        // as a floating dialog.
        fragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void initListener() {
    }

    /**
     * Runs on the main thread, which showing the dialog requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemClickAction(VideoInfo params) {
        VideoDetailBtmDialog dialog = new VideoDetailBtmDialog(params);
        dialog.setArguments(new Bundle());
        dialog.show(getSupportFragmentManager(), StringDecoder.decode("", ""));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoPlay(VideoEvent event) {
        FileOpener.open(this, event.getTitle(), event.getUrl());
    }
}
