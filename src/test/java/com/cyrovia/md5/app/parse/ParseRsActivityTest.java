package com.cyrovia.md5.app.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import app.download.LocalServer;
import core.app.main.data.db.ParseResultDao;
import modules.main.core.feature.parse.DeepParser;

@RunWith(RobolectricTestRunner.class)
public class ParseRsActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer()
                .put("/", "text/html", html("<title>Home</title><a href=\"v/a.mp4\">a</a><a href='/two.html'>2</a><a href='http://127.0.0.2/x.html'>x</a>"))
                .put("/two.html", "text/html", html("<title>Two</title><video src='/b.m3u8'></video><a href='/'>home</a>"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] html(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // What the service runs: the parser reads the site's pages once each and the result screen
    // lists the media links found, under their page titles.
    @Test
    public void parserStoresTheSitesMediaLinksAndTheResultScreenListsThem() throws Exception {
        new DeepParser().start(server.url("/"), 2, 2000);
        ParseResultDao dao = new ParseResultDao();
        for (int i = 0; i < 200 && dao.queryPage("127.0.0.1", 1, 100).size() < 2; i++) Thread.sleep(50);
        assertEquals(2, dao.queryPage("127.0.0.1", 1, 100).size());
        assertEquals(server.url("/v/a.mp4"), dao.queryPage("127.0.0.1", 1, 1).get(0).getVideoUrl());
        new DeepParser().start(server.url("/"), 1, 2000);
        Thread.sleep(300);
        assertEquals(2, server.hits.size());

        ParseRsActivity activity = Robolectric.buildActivity(ParseRsActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.adapter == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.adapter, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals("Home", activity.adapter.getData().get(0).getTitle());
        assertEquals("Two", activity.adapter.getData().get(1).getTitle());
    }
}
