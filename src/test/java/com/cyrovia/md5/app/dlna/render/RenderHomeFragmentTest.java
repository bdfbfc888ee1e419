package com.cyrovia.md5.app.dlna.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.dlna.DLNAActivity;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import service.RenderService;

/** The renderer page: it starts the renderer service and shows what a control point casts to it. */
@RunWith(RobolectricTestRunner.class)
public class RenderHomeFragmentTest {

    @Test
    public void startsRendererAndShowsTheCastUrl() throws Exception {
        DLNAActivity host = Robolectric.buildActivity(DLNAActivity.class).setup().get();
        RenderHomeFragment page = new RenderHomeFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.player, page).commitNow();
        Intent started = shadowOf(host.getApplication()).getNextStartedService();
        assertEquals(RenderService.class.getName(), started.getComponent().getClassName());
        assertFalse(page.playButton.isEnabled());

        RenderService renderer = Robolectric.buildService(RenderService.class, started).create().get();
        renderer.avTransportService.setAVTransportURI(new UnsignedIntegerFourBytes(0), "http://127.0.0.1:8000/movie.mp4",
                "<DIDL-Lite><item><res protocolInfo=\"http-get:*:video/mp4:*\">http://127.0.0.1:8000/movie.mp4</res></item></DIDL-Lite>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8000/movie.mp4", ((TextView) page.getView().findViewById(R.id.editTextUrl)).getText().toString());
        assertTrue(page.playButton.isEnabled() && page.copyButton.isEnabled() && page.openButton.isEnabled());
    }
}
