package com.cyrovia.md5.app.video.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.FilmTestServer;
import com.cyrovia.md5.fragment.SearchFrag2;
import com.cyrovia.rr.app.RrAppDetailActivity;
import com.media.video.model.event.SearchEvent;

import b.app.rr.ApiUtils;
import lib.video.app.api.SearchUrls;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTabsTest {
    private FilmTestServer server;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        server = new FilmTestServer();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        SearchUrls.SEARCH_URL = ApiUtils.SEARCH_URL = "";
    }

    private <F extends androidx.fragment.app.Fragment> F add(F fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void oneSearchReachesTheIqiyiAndRrTabsAndOpensAnRrFilm() throws InterruptedException {
        SearchUrls.SEARCH_URL = server.url("/qy?key=%s");
        ApiUtils.SEARCH_URL = server.url("/rr?wd=%s");
        server.pages.put("/qy", "{'docinfos':[{'albumDocInfo':{'channel':'\u7535\u5f71,1','videoDocType':1,'albumTitle':'Echo'}},"
                + "{'albumDocInfo':{'channel':'\u4f53\u80b2,3','videoDocType':1}}]}");
        server.pages.put("/rr", "{'code':'0','data':[{'id':'7','title':'Foxtrot'}]}");
        add(new QySearchFrag());
        RrSearchFrag rr = add(new RrSearchFrag());
        // outside the search screen the tabs have no word of their own and wait for the event
        assertTrue(server.requests.isEmpty());

        EventBus.getDefault().post(new SearchEvent("fox trot"));
        // the iQIYI tab fetches on the io scheduler, the rr tab on the posting thread
        for (int i = 0; i < 100 && !server.requests.contains("/qy?key=fox+trot"); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests.contains("/qy?key=fox+trot"));
        assertTrue(server.requests.contains("/rr?wd=fox+trot"));
        // the iQIYI answer is decoded with a hidden charset (HttpUtils.fetchString), so its list stays empty
        assertEquals("Foxtrot", rr.items.get(0).optString("title"));

        rr.adapter.getOnItemClickListener().onItemClick(rr.adapter, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RrAppDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("json").contains("Foxtrot"));
    }

    @Test
    public void ruleSiteTabFetchesItsConfigPageAndStopsAtTheHiddenRules() {
        server.pages.put("/site.json", "<html><body>rules</body></html>");
        SearchFrag2 tab = add(SearchFrag2.newInstance(server.url("/site.json")));
        assertEquals("/site.json", server.requests.get(0));
        // the rules are read through a hidden path and hidden keys: no rules, so a search sends nothing
        EventBus.getDefault().post(new SearchEvent("x"));
        assertEquals(1, server.requests.size());
        assertEquals(0, tab.adapter.getData().size());
    }
}
