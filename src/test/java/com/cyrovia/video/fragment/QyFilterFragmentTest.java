package com.cyrovia.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyrovia.FilmTestServer;
import com.cyrovia.md5.R;
import com.cyrovia.video.activity.QyDetailActivity;

import lib.video.app.data.FilterUrlBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QyFilterFragmentTest {
    private FilmTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new FilmTestServer();
        FilterUrlBuilder.FILTER_URL = server.url("/list?channel=%s&area=%s&type=%s&page=%d");
    }

    @After
    public void tearDown() {
        server.stop();
        FilterUrlBuilder.FILTER_URL = "";
    }

    @Test
    public void channelFilterListsFilmsAndOpensTheirDetail() {
        server.pages.put("/list", "{'data':[{'vod_id':'3','vod_name':'Echo','vod_actor':'Ann','vod_url':'http://127.0.0.1/echo.html','vod_pic':''}]}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QyFilterFragment fragment = new QyFilterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("/list?channel=1&area=&type=&page=1", server.requests.get(0));
        assertEquals(1, fragment.items.size());

        // picking the second channel rebuilds the area and type rows from its own ids
        BaseQuickAdapter channels = (BaseQuickAdapter) fragment.recyclerView1.getAdapter();
        channels.getOnItemClickListener().onItemClick(channels, null, 1);
        BaseQuickAdapter areas = (BaseQuickAdapter) fragment.recyclerView3.getAdapter();
        areas.getOnItemClickListener().onItemClick(areas, null, 3);
        assertEquals("/list?channel=2&area=17&type=&page=1", server.requests.get(2));

        fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.cyrovia.video.iqiyi.detail", intent.getAction());
        intent.setClassName(host, QyDetailActivity.class.getName());
        QyDetailActivity detail = Robolectric.buildActivity(QyDetailActivity.class, intent).setup().get();
        assertEquals("Echo", ((TextView) detail.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.daoyanTv).getVisibility());
        assertEquals("http://127.0.0.1/echo.html", detail.adapter.getItem(0).getLink());
    }
}
