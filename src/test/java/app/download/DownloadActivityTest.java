package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyrovia.md5.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private final LocalServer server;

    public DownloadActivityTest() throws Exception {
        server = new LocalServer().put("/v/clip.mp4", "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadActivity start(String title) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("title", title).putExtra("link", server.url("/v/clip.mp4"));
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    @Test
    public void linkIsDownloadedIntoDownloads() throws Exception {
        DownloadActivity activity = start("clip");
        activity.findViewById(R.id.download_button).performClick();
        // the link is fetched off the main thread; the result comes back with its toast
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "clip");
        assertTrue(server.hits.contains("/v/clip.mp4"));
        assertArrayEquals(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, Files.readAllBytes(file.toPath()));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTitleIsRefused() {
        DownloadActivity activity = start("");
        activity.findViewById(R.id.download_button).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertTrue(server.hits.isEmpty());
    }
}
