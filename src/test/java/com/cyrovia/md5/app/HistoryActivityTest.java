package com.cyrovia.md5.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import record.RecordManager;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void changedFilesAreListedNewestFirst() {
        RecordManager records = new RecordManager();
        for (String path : new String[]{"/sdcard/a.mp4", "/sdcard/b.mp4"}) {
            ContentValues row = new ContentValues();
            row.put("path", path);
            row.put("type", 3);
            row.put("value1", "1024");
            records.insert(row);
        }
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getData().size());
        assertEquals("/sdcard/b.mp4", activity.adapter.getData().get(0).optString("path"));
    }
}
