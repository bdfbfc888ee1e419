package app.media6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Activity host(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void videoPickedInTheSystemPickerComesBackAsItsPath() throws Exception {
        Activity host = host(true);
        MediaSelectActivity.selectVideo(host, MediaSelectActivity.SELECT_VIDEO);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("video/*", started.intent.getType());

        File clip = player.PlayerActivityTest.clip(tmp.getRoot());
        Intent result = new Intent().setData(Uri.fromFile(clip));
        assertEquals(clip.getPath(), MediaSelectActivity.obtainRs(result));
    }

    @Test
    public void audioScreenReturnsTheOnePickAndRefusesASecond() {
        Activity host = host(true);
        MediaSelectActivity.selectAudio(host, MediaSelectActivity.SELECT_AUDIO, "mp3");
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        MediaSelectActivity activity = Robolectric.buildActivity(MediaSelectActivity.class, intent).setup().get();
        assertEquals("选择音频", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(2, activity.pagerAdapter.getCount());

        assertTrue(activity.handleSelect("/music/a.mp3"));
        assertFalse(activity.handleSelect("/music/b.mp3"));
        assertEquals("只能选择一个", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.okBtn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/music/a.mp3", MediaSelectActivity.obtainRs(shadow.getResultIntent()));
    }

    @Test
    public void deniedStorageClosesTheAskingScreen() {
        Activity host = host(false);
        MediaSelectActivity.selectImg(host, MediaSelectActivity.SELECT_IMG);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(host.isFinishing());
    }
}
