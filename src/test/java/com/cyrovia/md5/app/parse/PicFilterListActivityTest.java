package com.cyrovia.md5.app.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.download.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PicFilterListActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        server = new LocalServer().put("/a.png", "image/png", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void filter(PicFilterListActivity activity, String kb, String width, String height) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_min_size)).setText(kb);
        ((EditText) dialog.findViewById(R.id.et_min_width)).setText(width);
        ((EditText) dialog.findViewById(R.id.et_min_height)).setText(height);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // dialog buttons call their listeners through a Handler
    }

    // Each picture is loaded once to learn its size; the filter keeps those above the minimums.
    @Test
    public void picturesAreMeasuredAndFilteredBySize() throws Exception {
        ArrayList<String> links = new ArrayList<>(Arrays.asList(server.url("/a.png"), server.url("/gone.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicFilterListActivity.class).putStringArrayListExtra("", links);
        PicFilterListActivity activity = Robolectric.buildActivity(PicFilterListActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && activity.items.get(0).width == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(64, activity.items.get(0).width);
        assertEquals(48, activity.items.get(0).height);

        filter(activity, "0", "60", "40");
        assertEquals(1, activity.adapter.getData().size());
        filter(activity, "0", "65", "0");
        assertEquals(0, activity.adapter.getData().size());
    }
}
