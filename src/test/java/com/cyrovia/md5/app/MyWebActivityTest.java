package com.cyrovia.md5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import app.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {
    private static final String PAGE = "http://127.0.0.1:8/pay.html";

    @After
    public void reset() {
        AppConfig.startPageUrl = "";
    }

    @Test
    public void pageFromTheIntentLoadsInTheWebFrame() {
        // the extra's key is a hidden string, which stays empty
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class).putExtra("", PAGE);
        MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(activity.webView, activity.agentWeb.getWebCreator().getWebView());
    }

    @Test
    public void aFinishedPageIsPolledOnTheMainThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class).putExtra("", PAGE);
        MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
        new MyWebActivity.MyWebViewClient(activity).onPageFinished(activity.webView, PAGE);
        Thread.sleep(500);
        // the ticks wait for the main loop; the script itself is a hidden string ("")
        assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void payPageLeftWithAQueryAsksOnReturnAndCanClose() {
        AppConfig.startPageUrl = PAGE + "?=1";
        ActivityController<PageWebActivity> controller = Robolectric.buildActivity(PageWebActivity.class).setup();
        PageWebActivity activity = controller.get();
        assertEquals(AppConfig.startPageUrl, shadowOf(activity.webView).getLastLoadedUrl());
        controller.pause().resume();
        assertEquals(AppConfig.startPageUrl, activity.savedUrl);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void blockedRequestGetsAnEmptyResponse() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class).putExtra("", PAGE);
        MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
        // the blocked patterns are hidden strings (""), which every address contains
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(PAGE + "?ad=1") : null);
        WebResourceResponse response = new MyWebActivity.MyWebViewClient(activity)
                .shouldInterceptRequest(activity.webView, request);
        assertNull(response.getData());
    }

    @Test
    public void bridgeCalledFromTheWebViewThreadShowsItsDialog() throws Exception {
        AppConfig.startPageUrl = PAGE;
        PageWebActivity activity = Robolectric.buildActivity(PageWebActivity.class).setup().get();
        Throwable[] failure = new Throwable[1];
        // the page's words are hidden strings (""), which every page contains: the refusal dialog
        Thread bridge = new Thread(() -> {
            try {
                activity.new PageJsBridge().showSource("<html><body><p>page</p></body></html>");
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
