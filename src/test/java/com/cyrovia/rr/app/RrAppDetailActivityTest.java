package com.cyrovia.rr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyrovia.FilmTestServer;
import com.cyrovia.md5.R;

import b.app.rr.ApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RrAppDetailActivityTest {
    private FilmTestServer server;
    private RrAppDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FilmTestServer();
        ApiUtils.DETAIL_URL = server.url("/detail?id=%s");
        ApiUtils.PLAY_URL = server.url("/play?id=%s&sid=%s");
        server.pages.put("/detail", "{'code':'0','data':{'actor':'Ann','year':'2019','episodeList':[{'episodeNo':'1','sid':'s1'},{'episodeNo':'2','sid':'s2'}]}}");
        Intent intent = new Intent().putExtra("json", "{'id':'8','title':'Beta','cover':''}");
        activity = Robolectric.buildActivity(RrAppDetailActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiUtils.DETAIL_URL = ApiUtils.PLAY_URL = "";
    }

    @Test
    public void detailListsEpisodesAndAnEpisodePlaysItsStream() {
        assertEquals("主演：Ann", ((TextView) activity.findViewById(R.id.zhuyanTv)).getText().toString());
        assertEquals(2, activity.keys.size());
        server.pages.put("/play", "{'code':'0','data':{'moviePlayInfo':{'m3u8':{'url':'http://127.0.0.1/b2.m3u8'}}}}");
        activity.playEpisode(1, "s2");
        assertEquals("/play?id=8&sid=s2", server.requests.get(1));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/b2.m3u8", player.getStringExtra("url"));
        assertEquals("Beta 第2集", player.getStringExtra("title"));
    }

    @Test
    public void aFailedPlayAnswerStartsNothing() {
        server.pages.put("/play", "{'code':'500'}");
        activity.playEpisode(0, "s1");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
