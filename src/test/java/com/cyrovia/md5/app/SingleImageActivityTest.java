package com.cyrovia.md5.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SingleImageActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void shownImageIsSavedToPictures() throws Exception {
        File png = new File(tmp.getRoot(), "pic.png");
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=size=64x48", "-frames:v", "1", png.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // the image's extra key is a hidden string, which stays empty
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleImageActivity.class).putExtra("", png.getPath());
        SingleImageActivity activity = Robolectric.buildActivity(SingleImageActivity.class, intent).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(com.cyrovia.md5.R.id.save_image));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] saved = null;
        for (int i = 0; i < 200 && (saved == null || saved.length == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            saved = pictures.listFiles();
        }
        assertEquals(1, saved.length);
        assertEquals(png.length(), saved[0].length());
    }
}
