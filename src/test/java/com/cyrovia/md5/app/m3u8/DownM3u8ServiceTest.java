package com.cyrovia.md5.app.m3u8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.common.FileNameUtils;
import app.ffmpeg.PlaylistWriter;
import app.db.DownloadRecordStore;
import app.download.LocalServer;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownM3u8ServiceTest {
    private LocalServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    // onCreate asks for the notification service under a hidden name (""), gets null and stops, so the
    // test calls the service's startDownload itself; the thread-count setting's key is hidden too and
    // the test sets it. The master playlist's last variant is fetched, only the segments inside the
    // time range (12 s to 15 s) come into the cache; the playlist file's name is hidden, so the merge
    // fails and the task is marked failed.
    @Test
    public void segmentsOfTheLastVariantInTheRangeAreDownloaded() throws Exception {
        server = new LocalServer().put("/m.m3u8", "application/vnd.apple.mpegurl", ("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=100000\nlo/i.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=900000\nhi/i.m3u8\n")
                .getBytes(StandardCharsets.UTF_8));
        server.put("/hi/i.m3u8", "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXTINF:10.0,\nc.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        server.put("/hi/a.ts", "video/mp2t", new byte[]{71, 1}).put("/hi/b.ts", "video/mp2t", new byte[]{71, 2, 3})
                .put("/hi/c.ts", "video/mp2t", new byte[]{71, 3});
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("", "2").commit();
        String url = server.url("/m.m3u8");
        DownloadRecordStore store = new DownloadRecordStore(app);
        store.saveRecord("clip", url);

        Robolectric.buildService(DownM3u8Service.class).get().startDownload(url, "clip", 12, 15);
        for (int i = 0; i < 300 && store.getNextTask() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File dir = new File(app.getExternalCacheDir(), FileNameUtils.md5(url));
        assertArrayEquals(new byte[]{71, 2, 3}, Files.readAllBytes(new File(dir, "2").toPath()));
        assertFalse(new File(dir, "1").exists() || new File(dir, "3").exists());
        assertFalse(server.hits.contains("/lo/i.m3u8"));
        assertNull(store.getNextTask());
        assertTrue(store.getAll().size() == 1);
    }

    // A segment the server does not have is not saved: its error page is not taken for the segment.
    @Test
    public void aMissingSegmentLeavesNoFile() throws Exception {
        server = new LocalServer();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "segments");
        java.util.concurrent.atomic.AtomicLong bytes = new java.util.concurrent.atomic.AtomicLong();
        java.util.concurrent.atomic.AtomicInteger done = new java.util.concurrent.atomic.AtomicInteger();
        DownM3u8Service.downloadSegment(server.url("/gone.ts"), dir, "1", bytes, done);
        assertFalse(new File(dir, "1").exists());
        assertTrue(bytes.get() == 0 && done.get() == 1);
    }

    // The merge reads the written playlist: a clear segment after encrypted ones needs a key line
    // that ends the encryption.
    @Test
    public void clearSegmentAfterEncryptedOnesIsWrittenUnencrypted() throws Exception {
        HlsMediaPlaylist.Segment locked = new HlsMediaPlaylist.Segment("a.ts", null, 10_000_000, 0, "k.key", null, 0, -1);
        HlsMediaPlaylist.Segment clear = new HlsMediaPlaylist.Segment("b.ts", null, 10_000_000, 10_000_000, null, null, 0, -1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PlaylistWriter.write(new HlsMediaPlaylist("", List.of(), 0, 0, true, List.of(locked, clear)), out);
        assertTrue(out.toString("UTF-8").contains("#EXT-X-KEY:METHOD=NONE\n#EXTINF:10.0,\n2.ts\n"));
    }
}
