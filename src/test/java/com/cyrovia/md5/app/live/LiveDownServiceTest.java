package com.cyrovia.md5.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import app.download.LocalServer;

import event.DownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LiveDownServiceTest {
    public static class Events {
        public final List<DownloadEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(DownloadEvent event) {
            got.add(event);
        }
    }

    private final Events events = new Events();
    private LocalServer server;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    // onStartCommand asks for the notification service under a hidden name (""), gets null and stops,
    // so the test sets the link the intent carries and calls startDownload. ffmpeg opens the stream,
    // but the segment name pattern is hidden too, so it writes nothing and the service reports the
    // empty recording folder (the time-stamp pattern is hidden: the Movies folder itself) as failed.
    @Test
    public void ffmpegOpensTheStreamAndTheFolderIsReported() throws Exception {
        server = new LocalServer().put("/live.m3u8", "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\ns.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        EventBus.getDefault().register(events);
        Application app = RuntimeEnvironment.getApplication();

        LiveDownService service = Robolectric.buildService(LiveDownService.class).get();
        service.url = server.url("/live.m3u8");
        service.startDownload();
        for (int i = 0; i < 300 && events.got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(server.hits.contains("/live.m3u8"));
        DownloadEvent event = events.got.get(0);
        assertFalse(event.isSuccess());
        assertTrue(event.isPlayable());
        File folder = new File(event.getPath());
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), folder);
        assertEquals(0, folder.list().length);
    }
}
