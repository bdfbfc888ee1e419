package com.cyrovia.httpreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.activity.ActivityStack;

@RunWith(RobolectricTestRunner.class)
public class SetParamActivityTest {

    private static ActivityController<SetParamActivity> start(int rows) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            keys.add("key" + i);
            values.add(" value" + i + " ");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetParamActivity.class)
                .putExtra(SetParamActivity.PARAM_TYPE, 0)
                .putStringArrayListExtra(SetParamActivity.LIST_KEY, keys)
                .putStringArrayListExtra(SetParamActivity.LIST_VALUE, values);
        return Robolectric.buildActivity(SetParamActivity.class, intent).setup();
    }

    @Test
    public void everyRowIsSavedAlsoThoseOffScreen() {
        SetParamActivity activity = start(30).get();
        activity.saveParam();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> keys = result.getStringArrayListExtra(SetParamActivity.LIST_KEY);
        assertEquals(30, keys.size());
        assertEquals("key29", keys.get(29));
        assertEquals("value29", result.getStringArrayListExtra(SetParamActivity.LIST_VALUE).get(29));
    }

    @Test
    public void closingOneScreenLeavesTheOthersOpen() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.getInstance().pushActivity(other);
        start(1).destroy();
        assertFalse(other.isFinishing());
    }
}
