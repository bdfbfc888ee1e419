package com.cyrovia.md5.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// The video sniffer dialog; its opener, the parse tab, waits for the home screen to be built.
@RunWith(RobolectricTestRunner.class)
public class ParseVideoFragmentTest {

    public static class Picks {
        final List<VideoInfo> infos = new ArrayList<>();

        @Subscribe
        public void on(VideoInfo info) {
            infos.add(info);
        }
    }

    // Each media address the page yields is listed once; picking a row hands it on as a VideoInfo.
    @Test
    public void foundAddressesAreListedOnceAndAPickIsPosted() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParseVideoFragment fragment = ParseVideoFragment.newInstance("http://127.0.0.1:1/page.html", false);
        fragment.show(activity.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();

        fragment.addUrl("http://127.0.0.1:1/a.m3u8");
        fragment.addUrl("http://127.0.0.1:1/a.m3u8");
        fragment.addUrl("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.adapter.getData().size());

        Picks picks = new Picks();
        EventBus.getDefault().register(picks);
        try {
            fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, null, 0);
        } finally {
            EventBus.getDefault().unregister(picks);
        }
        assertEquals("http://127.0.0.1:1/a.m3u8", picks.infos.get(0).getUrl());
    }
}
