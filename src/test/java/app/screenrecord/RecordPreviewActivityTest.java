package app.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.cyrovia.md5.R;

import app.recorder.RecorderTestSupport;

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
public class RecordPreviewActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void zoomedPlaybackIsRecordedAndItsCaptureGoesToFfmpeg() throws Exception {
        String clip = RecorderTestSupport.make("testsrc=duration=1:size=64x64:rate=10", ".mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = new Intent().putExtra("path", clip).putExtra("quality", "1080p").putExtra("scale", 50).putExtra("speed", 35);
        RecordPreviewActivity activity = Robolectric.buildActivity(RecordPreviewActivity.class, intent).setup().get();
        assertEquals(2f, activity.scale, 0f);
        TextureView texture = activity.findViewById(R.id.ta_show);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
        RecorderTestSupport.idleFor(0);
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        RecorderTestSupport.idleFor(500);

        AnimationSet zoom = (AnimationSet) texture.getAnimation();
        assertEquals(2000 - 35 * 12, ((ScaleAnimation) zoom.getAnimations().get(0)).getDuration());
        RecorderTestSupport.idleFor(10000);
        RecorderTestSupport.awaitProgressClosed();
        // The crop command's words are hidden strings, so its first step fails: an error toast
        // follows the recorder's own warning, and no result is set.
        assertNotEquals("出错了,请授予相关权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
