package com.cyrovia.md5.app.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreFilmActivityTest {

    @Test
    public void sectionFilmsFillTheGridEvenWithTheirKeysHidden() {
        // the extra's key and the JSON field names are hidden (""), so each cell reads the "" field
        Intent intent = new Intent().putExtra("", "[{'':'a'},{'':'b'},{'':'c'}]");
        MoreFilmActivity activity = Robolectric.buildActivity(MoreFilmActivity.class, intent).setup().get();
        assertEquals(3, activity.adapter.getData().size());
        assertEquals("b", activity.adapter.getItem(1).getTitle());
    }
}
