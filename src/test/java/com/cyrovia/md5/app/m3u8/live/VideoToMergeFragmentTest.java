package com.cyrovia.md5.app.m3u8.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

// Opened by FrameActivity on a download's segment folder (both arguments travel under the hidden key "").
@RunWith(RobolectricTestRunner.class)
public class VideoToMergeFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptyFolderDeletesTheSegments() throws Exception {
        File dir = tmp.newFolder("segments");
        new File(dir, "1.ts").createNewFile();
        new File(dir, "2.ts").createNewFile();
        VideoToMergeFragment fragment = VideoToMergeFragment.newInstance(dir.getPath(), dir.getPath());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_empty_folder));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);
    }
}
