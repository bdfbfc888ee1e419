package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

import k7.PlayProgressStore;
import router.FileOpener;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void oneSecondMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static File clip(File dir) throws Exception {
        File out = new File(dir, "clip.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=duration=1:size=64x64:rate=10", out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return out;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void openedClipPlaysAndItsPositionIsKept() throws Exception {
        // a long media: the save rule (more than 120 left) holds however far the paused clock has moved
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        String path = clip(tmp.getRoot()).getPath();
        FileOpener.open(app, "clip", path);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = controller.get();
        idle(250);
        assertTrue(activity.player.isPlaying());
        assertTrue(activity.player.isFullScreen());
        idle(500);
        controller.pause().stop().destroy();
        long saved = PlayProgressStore.getInstance().getPosition(path);
        assertTrue("saved " + saved, saved > 0 && saved < 60000);
    }

    @Test
    public void linkOfUnknownTypeIsProbedBeforePlaying() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stream", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("url", url);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertNull(activity.getStreamType(url));
        for (int i = 0; i < 200 && !activity.player.isPlaying(); i++) {
            Thread.sleep(25);
            idle(10);
        }
        assertEquals("video/mp4", activity.headers.get("c_type"));
        assertTrue(activity.player.isPlaying());
    }

    @Test
    public void streamTypeFollowsTheLinkShape() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).get();
        assertEquals("mpd", activity.getStreamType("http://a/x.mpd?y.m3u8"));
        assertEquals("m3u8", activity.getStreamType("http://a/x.M3U8?t=1"));
        assertEquals("smoothstream", activity.getStreamType("http://a/x.ism/manifest"));
        assertEquals("common", activity.getStreamType("http://a/x.mp4?x=1"));
        assertNull(activity.getStreamType("http://a/watch"));
    }
}
