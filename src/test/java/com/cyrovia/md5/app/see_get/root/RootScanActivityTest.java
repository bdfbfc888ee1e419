package com.cyrovia.md5.app.see_get.root;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import util.EntityRepository;

@RunWith(RobolectricTestRunner.class)
public class RootScanActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedAppGetsATabThatListsItsFolderWithoutRoot() throws Exception {
        File dir = tmp.newFolder("com.example.player");
        File video = new File(dir, "cache/v");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        // the tab's path is a hidden format, the title reaches the page under the same key
        new EntityRepository().saveAll(new ArrayList<>(Collections.singletonList(
                new SimpleEntity(dir.getPath(), "com.example.player"))));

        RootScanActivity activity = Robolectric.buildActivity(RootScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.tabLayout.getTabCount());
        RootSeeFragment page = (RootSeeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Collections.singletonList(video), page.files);
    }
}
