package app.recorder;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ComposeVideoActivityTest {

    /** What the recorder says when this host hands it no MediaProjection; the compose step's error follows it. */
    private static final String NO_PROJECTION = "出错了,请授予相关权限";

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void captureOfThePlayedVideoGoesToFfmpeg() throws Exception {
        String clip = RecorderTestSupport.make("testsrc=duration=1:size=64x64:rate=10", ".mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = new Intent().putExtra("path", clip).putExtra("quality", "480p").putExtra("scale", 30)
                .putExtra("xTran", 50).putExtra("yTran", 50).putExtra("speed", 110);
        ComposeVideoActivity activity = Robolectric.buildActivity(ComposeVideoActivity.class, intent).setup().get();
        TextureView texture = activity.findViewById(R.id.compose_texture_view_compose);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
        RecorderTestSupport.idleFor(0);
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        // The player plays the 10 s video to its end, which stops the recording. The compose
        // command's words are hidden strings: its first step fails, the screen says so with a
        // toast, keeps the capture and sets no result.
        RecorderTestSupport.idleFor(10500);
        RecorderTestSupport.awaitProgressClosed();
        assertTrue(activity.recorder.outputFile.length() > 100);
        assertNotEquals(NO_PROJECTION, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
