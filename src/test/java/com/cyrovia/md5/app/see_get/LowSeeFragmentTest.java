package com.cyrovia.md5.app.see_get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LowSeeFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static File write(File file, long modified) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        file.setLastModified(modified);
        return file;
    }

    private LowSeeFragment show(String folder) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the tab's folder and title go under the same hidden key, so the title names the folder
        LowSeeFragment fragment = LowSeeFragment.newInstance(folder, folder);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void appFolderListsItsCachedFilesNewestFirst() throws Exception {
        File dir = tmp.newFolder("com.example.player");
        File older = write(new File(dir, "a.mp4"), 1_000_000L);
        File newer = write(new File(dir, "cache/v1/b"), 2_000_000L);
        new File(dir, "empty").createNewFile();
        write(new File(dir, ".thumbs/c"), 3_000_000L);

        LowSeeFragment fragment = show(dir.getPath());
        assertEquals(Arrays.asList(newer, older), fragment.files);
        assertEquals(2, fragment.adapter.getData().size());
    }

    @Test
    public void missingFolderListsNothing() {
        LowSeeFragment fragment = show(new File(tmp.getRoot(), "absent").getPath());
        assertTrue(fragment.files.isEmpty());
    }
}
