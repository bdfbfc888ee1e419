package app.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.model.DirectoryResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveDownloadServiceTest {
    public static class Results {
        public volatile DirectoryResult result;

        @Subscribe
        public void on(DirectoryResult r) {
            result = r;
        }
    }

    // The recording runs ffmpeg with the stream URL; its other arguments are hidden strings, so
    // ffmpeg writes no segment and the service reports a failed recording.
    @Test
    public void recordingWithoutSegmentsReportsFailure() throws Exception {
        Results results = new Results();
        EventBus.getDefault().register(results);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDownloadService.class)
                .putExtra("url", "http://127.0.0.1:1/live.flv").putExtra("title", "room").putExtra("isMerge", true);
        Robolectric.buildService(LiveDownloadService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 200 && results.result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(results);
        assertNotNull(results.result);
        assertFalse(results.result.isSuccess());
    }
}
