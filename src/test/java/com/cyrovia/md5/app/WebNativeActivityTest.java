package com.cyrovia.md5.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.download.LocalServer;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.HttpDownActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebNativeActivityTest {
    // The page link's extra key and the bridge's name are hidden strings (""): the page's script calls
    // the bridge registered under that name, which hands the link to the http download screen.
    @Test
    public void pageLoadsAndItsDownLinkOpensHttpDown() throws Exception {
        LocalServer server = new LocalServer().put("/page.html", "text/html", "<a>clip</a>".getBytes());
        String page = server.url("/page.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNativeActivity.class).putExtra("", page);
        WebNativeActivity activity = Robolectric.buildActivity(WebNativeActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        ((WebNativeActivity.JsBridge) shadowOf(webView).getJavascriptInterface("")).down("clip", server.url("/v.mp4"));
        server.stop();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HttpDownActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("clip", started.getStringExtra(""));
    }
}
