package com.cyrovia.md5.app.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DownloadRecordStore;

import com.cyrovia.md5.R;

import events.DownloadProgress;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DowningFragmentTest {
    // The tab lists the recorded tasks; the service's progress reaches the row of its link, and a
    // finished task (status 3) leaves the list and the database.
    @Test
    public void recordedTaskIsListedUntilItFinishes() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownloadRecordStore store = new DownloadRecordStore(activity);
        store.saveRecord("clip", "http://127.0.0.1/a.m3u8");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DowningFragment.newInstance(1)).commitNow();
        RecyclerView list = activity.findViewById(R.id.download_task_rv);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("clip", ((TextView) list.getChildAt(0).findViewById(R.id.task_name)).getText().toString());

        DownloadProgress done = new DownloadProgress(0, 0, 100);
        done.setStatus(3);
        done.setUrl("http://127.0.0.1/a.m3u8");
        EventBus.getDefault().post(done);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(store.getAll().isEmpty());
    }
}
