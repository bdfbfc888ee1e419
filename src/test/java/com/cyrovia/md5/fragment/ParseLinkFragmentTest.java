package com.cyrovia.md5.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The link sniffer dialog; its opener, the parse tab, waits for the home screen to be built.
@RunWith(RobolectricTestRunner.class)
public class ParseLinkFragmentTest {

    // The page address and the user-agent flag go under the same hidden argument key, so the flag
    // replaces the address; a page source handed to the bridge meets the hidden (empty) link
    // selector, which jsoup refuses.
    @Test
    public void sniffingStopsAtTheHiddenArgumentKeyAndLinkSelector() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParseLinkFragment fragment = ParseLinkFragment.newInstance("http://127.0.0.1:1/page.html", false);
        fragment.show(activity.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.url);
        assertNull(shadowOf(fragment.webView).getLastLoadedUrl());

        ParseLinkFragment.JsBridge bridge = fragment.new JsBridge();
        assertThrows(IllegalArgumentException.class,
                () -> bridge.showSource("<a href='http://127.0.0.1:1/a.mp4'>a</a>", "http://127.0.0.1:1/"));
        assertTrue(fragment.links.isEmpty());
    }
}
