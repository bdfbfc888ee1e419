package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SelectAnimActivityTest {

    @Test
    public void pickedAnimationIsHandedBack() {
        SelectAnimActivity activity = Robolectric.buildActivity(SelectAnimActivity.class, new Intent()).setup().get();
        assertEquals(19, activity.adapter.getData().size());

        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, null, 2);
        activity.onOptionsItemSelected(new RoboMenuItem(2131296332));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("", -1));
    }
}
