package com.cyrovia.md5.app.m3u8;

import static org.junit.Assert.assertEquals;

import app.download.LocalServer;
import app.media.StreamVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    // The variants of a served master playlist come back sorted by bitrate, each with its own link;
    // a plain media playlist has none (the task then downloads the link as given).
    @Test
    public void masterPlaylistVariantsAreSortedByBitrate() throws Exception {
        LocalServer server = new LocalServer().put("/m.m3u8", "application/vnd.apple.mpegurl", ("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1280x720\nhi/i.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=100000,RESOLUTION=640x360\nlo/i.m3u8\n").getBytes(StandardCharsets.UTF_8))
                .put("/p.m3u8", "application/vnd.apple.mpegurl",
                        "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\na.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        try {
            List<StreamVariant> variants = TaskFragment.parseVariants(server.url("/m.m3u8"), "clip");
            assertEquals(2, variants.size());
            assertEquals(100000, variants.get(0).getBandwidth());
            assertEquals(server.url("/lo/i.m3u8"), variants.get(0).getUrl());
            assertEquals(server.url("/hi/i.m3u8"), variants.get(1).getUrl());
            assertEquals(0, TaskFragment.parseVariants(server.url("/p.m3u8"), "clip").size());
        } finally {
            server.stop();
        }
    }
}
