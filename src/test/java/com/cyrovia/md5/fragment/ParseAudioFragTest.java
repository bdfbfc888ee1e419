package com.cyrovia.md5.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.pellarex.baselib.utils.HttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The audio sniffer sheet (ParseFragment opens it for a hidden parse type, so it is shown here
// directly): the page is opened as a desktop browser; newInstance files the link and the desktop
// flag under one hidden key, so the flag wins and no page is loaded.
@RunWith(RobolectricTestRunner.class)
public class ParseAudioFragTest {

    @Test
    public void sheetOpensAsDesktopBrowserWithoutThePage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParseAudioFrag sheet = ParseAudioFrag.newInstance("http://127.0.0.1:1/page.html", true);
        sheet.show(host.getSupportFragmentManager(), "audio");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HttpClientManager.desktopUserAgent, sheet.webView.getSettings().getUserAgentString());
        assertNull(sheet.pageUrl);
        sheet.rootView.findViewById(com.cyrovia.md5.R.id.back_views).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("audio"));
    }
}
