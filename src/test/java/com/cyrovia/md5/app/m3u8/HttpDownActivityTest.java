package com.cyrovia.md5.app.m3u8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.download.LocalServer;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HttpDownActivityTest {
    private final byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
    private final LocalServer server;

    public HttpDownActivityTest() throws Exception {
        server = new LocalServer().put("/v/clip.mp4", "video/mp4", clip);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The storage permission's name is a hidden string (""): the test grants that name.
    private HttpDownActivity start(String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        HttpDownActivity activity = Robolectric.buildActivity(HttpDownActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_url)).setText(server.url("/v/clip.mp4"));
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        activity.findViewById(R.id.bt_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void linkIsDownloadedAndDialogOpensMyMedia() throws Exception {
        HttpDownActivity activity = start("clip");

        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "clip");
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyMediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameIsRefused() {
        start("");
        assertTrue(server.hits.isEmpty());
    }
}
