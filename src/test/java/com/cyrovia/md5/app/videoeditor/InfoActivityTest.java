package com.cyrovia.md5.app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.App;

/** The media info page, opened with a file (the editor list's picker hands it one under a hidden key). */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheFileAndItsProbedLength() throws Exception {
        File clip = new File(tmp.getRoot(), "info.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10",
                "-metadata", "title=probe me", clip.getPath()).start();
        assertEquals(0, p.waitFor());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                new Intent(App.context, InfoActivity.class).putExtra("", clip.getPath())).setup().get();
        // the tags of the file, one per line, in place of the file name
        assertTrue(text(info, R.id.info_svo_text).contains("probe me"));
        assertTrue(text(info, R.id.info_duration_text).startsWith("2"));
        assertTrue(text(info, R.id.info_size_text).length() > 0);
        info.findViewById(R.id.jsonToggleBtn).performClick();
        assertTrue(text(info, R.id.info_set_text).contains("\"format\""));
    }

    private static String text(InfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
