package com.cyrovia.xigua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.FilmTestServer;
import com.cyrovia.md5.R;

import base.app.xigua.XgApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XgFilmFragmentTest {
    private FilmTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new FilmTestServer();
        XgApi.ALBUMS_URL = server.url("/albums?channel=%d&page=%d&size=%d");
    }

    @After
    public void tearDown() {
        server.stop();
        XgApi.ALBUMS_URL = "";
    }

    @Test
    public void albumGridOpensTheAlbumDetail() throws Exception {
        server.pages.put("/albums", "{'data':{'albumList':[{'title':'Gamma','albumId':'42','coverList':[{'url':''}],"
                + "'ratingScore':'85','actorList':['Ann','Bob'],'director':'Dee','intro':'Story','areaList':['Here'],'tagList':['Drama']}]}}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        XgFilmFragment fragment = new XgFilmFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 200 && fragment.adapter.getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/albums?channel=301&page=1&size=18", server.requests.get(0));
        assertEquals("Gamma", fragment.adapter.getItem(0).optString("title"));

        fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(XgDetailActivity.class.getName(), intent.getComponent().getClassName());

        XgDetailActivity detail = Robolectric.buildActivity(XgDetailActivity.class, intent).setup().get();
        // an album without album_type has one play button instead of an episode grid
        assertEquals(View.VISIBLE, detail.findViewById(R.id.playTv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.gridView).getVisibility());
        assertEquals("主演：Ann,Bob", ((TextView) detail.findViewById(R.id.zhuyanTv)).getText().toString());
        assertEquals(" 8.5", ((TextView) detail.findViewById(R.id.scoreTv)).getText().toString());
        assertEquals("国家：Here", ((TextView) detail.findViewById(R.id.countryTv)).getText().toString());
    }

    @Test
    public void aSeriesAlbumWithoutEpisodeLinksStillOpensItsDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XgDetailActivity.class)
                .putExtra("json", "{'title':'Delta','album_type':1,'actor':'Ann','area':'Here','video_cover_info':{'url':''}}");
        XgDetailActivity detail = Robolectric.buildActivity(XgDetailActivity.class, intent).setup().get();
        assertEquals("主演：Ann", ((TextView) detail.findViewById(R.id.zhuyanTv)).getText().toString());
        assertEquals("国家：Here", ((TextView) detail.findViewById(R.id.countryTv)).getText().toString());
    }
}
