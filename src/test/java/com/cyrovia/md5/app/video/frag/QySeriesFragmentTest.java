package com.cyrovia.md5.app.video.frag;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import app.common.PrefsHelper;
import core.app.main.util.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QySeriesFragmentTest {

    @Test
    public void theChannelShowsItsCachedListWhenTheHiddenListAddressFails() {
        // the list address is hidden, so only the list cached under the channel id can show
        PrefsHelper.put(ApiConfig.BK + "", "[{'vod_name':'Cached show','vod_continu':'12'}]");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QySeriesFragment fragment = QySeriesFragment.newInstance(ApiConfig.BK);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(1, fragment.adapter.getData().size());
        assertEquals("Cached show", fragment.adapter.getItem(0).getVod_name());
    }
}
