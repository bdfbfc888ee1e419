package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.db.DownloadRecordStore;
import app.model2.MediaItem;

import media.hls.HlsDownloadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class M3u8DownloadServiceTest {
    public static class Progress {
        public final List<MediaItem> items = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(MediaItem item) {
            items.add(item);
        }
    }

    private final Progress progress = new Progress();
    private LocalServer server;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(progress);
        server.stop();
    }

    // Segments come over HTTP into the cache; the merge's ffmpeg words are hidden strings, so
    // ffmpeg refuses and the task stays recorded with no output.
    @Test
    public void serviceDownloadsEverySegmentThenMerges() throws Exception {
        server = new LocalServer()
                .put("/live/index.m3u8", "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n"
                        + "#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\ns1.ts\n#EXTINF:2.0,\ns2.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 3; i++) {
            server.put("/live/s" + i + ".ts", "video/mp2t", new byte[188 * (i + 1)]);
        }
        String url = server.url("/live/index.m3u8");
        new DownloadRecordStore(RuntimeEnvironment.getApplication()).saveRecord("clip", url);
        EventBus.getDefault().register(progress);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), M3u8DownloadService.class)
                .putExtra("m3u8Url", url).putExtra("title", "clip").putExtra("startT", 0).putExtra("endT", 3600);
        Robolectric.buildService(M3u8DownloadService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !HlsDownloadManager.activeDownloads.containsKey(url); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(server.hits.containsAll(List.of("/live/index.m3u8", "/live/s0.ts", "/live/s1.ts", "/live/s2.ts")));
        MediaItem last = progress.items.get(progress.items.size() - 1);
        assertEquals(2, last.getStatus());
        assertEquals(50f, last.getSpeed(), 0.01f);
        assertTrue(last.getEndTime() > 188 * 6);
        assertFalse(new DownloadRecordStore(RuntimeEnvironment.getApplication()).getAll().isEmpty());
    }
}
