package com.cyrovia.md5.app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.download.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DeepParseActivityTest {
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

    // The button's start/stop word is a hidden string (empty, found in every label), so a click
    // always takes the stop branch: the service is stopped and never started.
    @Test
    public void handleButtonStopsAtTheHiddenStopWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeepParseActivity.class).putExtra("", server.url("/"));
        DeepParseActivity activity = Robolectric.buildActivity(DeepParseActivity.class, intent).setup().get();
        assertEquals(server.url("/"), activity.siteEt.getText().toString());
        activity.handleBtn.performClick();
        assertEquals(BgService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedService());
    }
}
