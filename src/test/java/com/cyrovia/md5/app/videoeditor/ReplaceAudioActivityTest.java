package com.cyrovia.md5.app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import app.App;
import app.media6.MediaSelectActivity;

/** The editor's "replace audio" tool; its EditInfo comes under a hidden key (""), so the test hands it by intent. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceAudioActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File make(String name, String source) throws Exception {
        File f = new File(tmp.getRoot(), name);
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i", source, f.getPath()).start().waitFor());
        return f;
    }

    private ReplaceAudioActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent start = new Intent(App.context, ReplaceAudioActivity.class)
                .putExtra("", new EditInfo(R.string.select_audio, 0, true, true));
        return Robolectric.buildActivity(ReplaceAudioActivity.class, start).setup().get();
    }

    private void pick(Activity screen, int button, String path) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        MediaSelectActivity.selectedList.clear();
        MediaSelectActivity.selectedList.add(path);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("from", "selfSelectMedia"));
    }

    @Test
    public void pickedSoundReplacesTheVideosSound() throws Exception {
        File video = make("v.mp4", "testsrc=duration=1:size=64x48:rate=10");
        File tone = make("t.m4a", "sine=frequency=440:duration=1");
        ReplaceAudioActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.replaceButton).getVisibility());
        pick(screen, R.id.addVideoAudioButton, video.getPath());
        pick(screen, R.id.addAudioButton, tone.getPath());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.replaceButton).getVisibility());

        File dir = App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        screen.findViewById(R.id.replaceButton).performClick();
        File[] outs = dir.listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, outs.length);
        Process probe = new ProcessBuilder("ffprobe", "-v", "quiet", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                outs[0].getPath()).start();
        String streams = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(Arrays.asList("video", "audio"), Arrays.asList(streams.split("\\s+")));
        // the output path and the return code go into the bundle under the same hidden key, so the
        // path reads back empty and "my works" is not opened: the job ends at the written file
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withOnlyTheVideoNothingRuns() throws Exception {
        ReplaceAudioActivity screen = open();
        pick(screen, R.id.addVideoAudioButton, make("v.mp4", "testsrc=duration=1:size=64x48:rate=10").getPath());
        assertEquals(View.GONE, screen.findViewById(R.id.replaceButton).getVisibility());
        screen.startReplace();
        assertNull(shadowOf(screen).getNextStartedActivity());
        File[] outs = App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles((d, n) -> n.endsWith(".mp4"));
        assertTrue(outs == null || outs.length == 0);
    }
}
