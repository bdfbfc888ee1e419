package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

import app.storage.FileEntry;
import item.VideoItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaySelectActivityTest {

    private PlaySelectActivity activity;

    @After
    public void unregister() {
        // EventBus's default bus outlives the test: leave no screen subscribed on it.
        if (activity != null && EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
    }

    private PlaySelectActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySelectActivity.class)
                .putExtra("url", "http://127.0.0.1:8/clip.html");
        activity = Robolectric.buildActivity(PlaySelectActivity.class, intent).setup().get();
        return activity;
    }

    @Test
    public void severalSniffedLinksOpenAChooserAndTheChosenOnePlays() {
        PlaySelectActivity activity = start();
        ArrayList<VideoItem> list = new ArrayList<>();
        list.add(new VideoItem("http://127.0.0.1:8/a.m3u8"));
        list.add(new VideoItem("http://127.0.0.1:8/b.mp4"));
        // The browser's bookmark button hands its sniffed links to this hook.
        activity.showResults(list, "Clip");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8/b.mp4", play.getStringExtra("url"));
        assertEquals("Clip", play.getStringExtra("title"));
    }

    @Test
    public void sniffedFilePlaysThroughTheLocalHlsAddress() {
        start();
        EventBus.getDefault().post(new FileEntry(new File("/tmp/v.m3u8"), "v"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = play.getStringExtra("url");
        assertTrue(url, url.matches("http://[0-9.]+:55612/m3u8/v\\.m3u8"));
    }
}
