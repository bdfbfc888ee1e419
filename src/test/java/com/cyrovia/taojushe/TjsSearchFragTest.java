package com.cyrovia.taojushe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.FilmTestServer;
import com.cyrovia.md5.R;
import com.media.video.model.event.SearchEvent;

import app.base.core.util.FilterManager;
import app.video.tjs.TjsApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TjsSearchFragTest {
    private FilmTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new FilmTestServer();
        TjsApi.SEARCH_URL = server.url("/search?wd=%s");
        TjsApi.DETAIL_URL = server.url("/detail?id=%s&source=%s");
        TjsApi.PLAY_URL = server.url("/play?chapter=%s&id=%s&source=%s");
    }

    @After
    public void tearDown() {
        server.stop();
        TjsApi.SEARCH_URL = TjsApi.DETAIL_URL = TjsApi.PLAY_URL = "";
        FilterManager.getInstance().blockedWords.clear();
    }

    @Test
    public void searchOpensTheDetailAndAnEpisodeOffersItsLink() throws Exception {
        server.pages.put("/search", "{'data':{'list':[{'video_id':'5','video_name':'Delta','category':'Drama','year':'2020','flag':'HD'},"
                + "{'video_id':'6','video_name':'Blocked one'}]}}");
        server.pages.put("/detail", "{'data':{'sources':[{'source_id':'a','name':'Line A','videos':[{'chapter_id':'1','title':'1'}]},"
                + "{'source_id':'b','name':'Line B','checked':1,'videos':[{'chapter_id':'11','title':'1'},{'chapter_id':'12','title':'2'}]}]}}");
        server.pages.put("/play", "{'code':'0','data':{'url':'http://127.0.0.1/v.m3u8'}}");
        FilterManager.getInstance().blockedWords.add("Blocked");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TjsSearchFrag fragment = new TjsSearchFrag();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        EventBus.getDefault().post(new SearchEvent("del ta"));
        assertEquals("/search?wd=del+ta", server.requests.get(0));
        assertEquals(1, fragment.results.size());
        fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TjsDetailActivity.class.getName(), intent.getComponent().getClassName());

        TjsDetailActivity detail = Robolectric.buildActivity(TjsDetailActivity.class, intent).setup().get();
        assertEquals("/detail?id=5&source=", server.requests.get(1));
        // the checked source gives the episodes and the source name
        assertEquals("Line B", ((TextView) detail.findViewById(R.id.fromTv)).getText().toString());
        assertEquals(2, detail.adapter.getData().size());
        detail.adapter.getOnItemClickListener().onItemClick(detail.adapter, null, 1);
        assertEquals("/play?chapter=12&id=5&source=b", server.requests.get(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gridView).getVisibility());
    }
}
