package com.cyrovia.md5.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrovia.md5.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aFoundClipOpensInThePlayerAndAnEmptyBoxClearsTheList() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the downloads database's name and columns are hidden (""): put in a row as the query gives it
        activity.adapter.setNewData(new ArrayList<>(Collections.singletonList(new JSONObject().put("", "/sdcard/a.mp4"))));

        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, null, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(player.PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard/a.mp4", intent.getStringExtra("url"));

        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(0, activity.adapter.getData().size());
    }
}
