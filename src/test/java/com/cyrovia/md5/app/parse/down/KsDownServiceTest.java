package com.cyrovia.md5.app.parse.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.download.LocalServer;

// BatchRsKsActivity, which hands this service its links, stops at AliNative (native library of
// hidden name) when it opens; the download of the picked links is run here as it hands them on.
@RunWith(RobolectricTestRunner.class)
public class KsDownServiceTest {

    @Test
    public void downloadsEveryPendingLinkThenStops() throws Exception {
        LocalServer server = new LocalServer().put("/v1.mp4", "video/mp4", new byte[2048]);
        KsDownService.pendingUrls = new ArrayList<>(Arrays.asList(server.url("/v1.mp4"), server.url("/gone.mp4")));
        KsDownService service = Robolectric.buildService(KsDownService.class).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertTrue(shadowOf(service).isStoppedBySelf());
        File movies = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        assertEquals(2048, new File(movies, "v1.mp4").length());
    }
}
