package com.cyrovia.rr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.FilmTestServer;

import lib.film.core.RrApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RrHomeFragmentTest {
    private FilmTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new FilmTestServer();
        RrApi.CHANNEL_URL = server.url("/home?page=%d&channel=%s");
    }

    @After
    public void tearDown() {
        server.stop();
        RrApi.CHANNEL_URL = "";
    }

    private RrHomeFragment showHome() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RrHomeFragment fragment = new RrHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void channelSectionsOpenTheMoreListAndItsDetail() throws Exception {
        server.pages.put("/home", "{'data':{'isEnd':true,'sections':["
                + "{'id':'s1','name':'Hot','sectionType':'VIDEO','sectionContents':["
                + "{'dramaId':'7','title':'Alpha','coverUrl':'','score':'9.1'},{'dramaId':'8','title':'Beta','coverUrl':'','score':'0'}]},"
                + "{'id':'s2','name':'Solo','sectionType':'VIDEO','sectionContents':[{'dramaId':'9'}]},"
                + "{'id':'s3','name':'Ads','sectionType':'BANNER','sectionContents':[{'dramaId':'1'},{'dramaId':'2'}]}]}}");
        RrHomeFragment fragment = showHome();

        assertEquals("/home?page=1&channel=CHANNEL_USK", server.requests.get(0));
        // the one-entry section and the non-video section are left out: one header and its row
        assertEquals(2, fragment.sections.size());
        assertEquals("Hot", fragment.sections.get(0).header);

        fragment.adapter.getOnItemChildClickListener().onItemChildClick(fragment.adapter, null, 0);
        Intent more = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(RrMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("Hot", more.getStringExtra("title"));

        RrMoreActivity moreActivity = Robolectric.buildActivity(RrMoreActivity.class, more).setup().get();
        assertEquals(2, moreActivity.adapter.getData().size());
        assertEquals("Beta", moreActivity.adapter.getItem(1).getTitle());
        moreActivity.adapter.getOnItemClickListener().onItemClick(moreActivity.adapter, null, 1);
        Intent detail = shadowOf(moreActivity).getNextStartedActivity();
        assertEquals(RrAppDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject json = new JSONObject(detail.getStringExtra("json"));
        assertEquals("8", json.getString("id"));
        assertEquals("Beta", json.getString("title"));
    }

    @Test
    public void aSeriesEntryWithoutItsSeriesGetsNoRowAndTheListStillShows() {
        server.pages.put("/home", "{'data':{'isEnd':true,'sections':["
                + "{'id':'s1','name':'Hot','sectionType':'VIDEO','sectionContents':["
                + "{'id':'a','title':'Alpha','series':[{'dramaId':'7','title':'Alpha 1','coverUrl':''}]},{'id':'b','title':'Beta'}]}]}}");
        RrHomeFragment fragment = showHome();
        fragment.listView.measure(0, 0);
        fragment.listView.layout(0, 0, 480, 2000);
        // only the entry that carries a series becomes a header and its row
        assertEquals(2, fragment.sections.size());
        assertEquals("Alpha", fragment.sections.get(0).header);
    }

    @Test
    public void anUnreachableChannelLeavesTheListEmptyAndStopsTheSpinner() {
        RrApi.CHANNEL_URL = "http://127.0.0.1:1/home?page=%d&channel=%s";
        RrHomeFragment fragment = showHome();
        assertTrue(fragment.sections.isEmpty());
        assertTrue(!fragment.swipeRefreshLayout.isRefreshing());
    }
}
