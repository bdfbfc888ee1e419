package com.cyrovia.md5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EncryptActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedVideoIsMovedIntoThePrivateFolderListedAndDeleted() throws Exception {
        File clip = player.PlayerActivityTest.clip(tmp.getRoot());
        EncryptActivity activity = Robolectric.buildActivity(EncryptActivity.class).setup().get();
        activity.onActivityResult(256, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, files.length);
        assertEquals(clip.length(), files[0].length());

        activity.findViewById(R.id.btn_all_encrypt).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EncryptListActivity.class.getName(), next.getComponent().getClassName());
        EncryptListActivity list = Robolectric.buildActivity(EncryptListActivity.class, next).setup().get();
        assertEquals(1, list.adapter.getData().size());
        assertEquals(files[0].getPath(), list.fileItems.get(0).getPath());

        list.showItemMenu(0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 1, 1);
        assertFalse(files[0].exists());
        assertEquals(0, list.adapter.getData().size());
    }
}
