package com.cyrovia.md5.app.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.live.LiveDownActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import v5.DownloadEvent;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void copyGivesTheFilmAndItsLinkAndALiveDownloadOpensTheLiveRecorder() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", "http://127.0.0.1:9/live.m3u8").putExtra("title", "clip");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, start).setup();
        VideoActivity activity = controller.get();
        activity.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("clip http://127.0.0.1:9/live.m3u8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        DownloadEvent event = new DownloadEvent("clip", "http://127.0.0.1:9/live.m3u8");
        event.live = true;
        EventBus.getDefault().post(event);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDownActivity.class.getName(), intent.getComponent().getClassName());
        controller.destroy();
    }
}
