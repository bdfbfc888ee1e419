package com.cyrovia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyrovia.md5.R;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;

import v5.DownloadEvent;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private HttpServer server;
    public DownloadEvent posted;

    @Subscribe
    public void onDownload(DownloadEvent event) {
        posted = event;
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        EventBus.getDefault().unregister(this);
    }

    private PlayerActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("url", url).putExtra("title", "clip");
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @Test
    public void withoutALinkTheScreenOpensWithNothingToPlay() {
        PlayerActivity activity = start(null);
        assertFalse(activity.isFinishing());
        assertNull(activity.player.getUrl());
    }

    @Test
    public void redirectedLinkPlaysAndDownloadIsAskedOfTheHost() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/go", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/real.mp4");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        PlayerActivity activity = start(base + "/go");
        for (int i = 0; i < 200 && !activity.player.isPlaying(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(base + "/real.mp4", activity.player.getUrl());
        assertTrue(activity.player.isPlaying());

        EventBus.getDefault().register(this);
        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals(base + "/real.mp4", posted.url);
        assertEquals("clip", posted.title);
        assertFalse(posted.live);
    }

    @Test
    public void downloadIsRefusedForThatHost() {
        PlayerActivity activity = start("https://www.douyin.com/v.mp4");
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.downloadButton).performClick();
        assertNull(posted);
        assertEquals("\u4e0d\u652f\u6301", ShadowToast.getTextOfLatestToast());
    }
}
