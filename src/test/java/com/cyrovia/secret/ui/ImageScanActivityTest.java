package com.cyrovia.secret.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.secret.SecretTestData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageScanActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void open(String url) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ImageScanActivity.class).putExtra("url", url);
        Robolectric.buildActivity(ImageScanActivity.class, it).setup();
    }

    @Test
    public void servedImageIsShownAndItsHiddenInfoRead() throws Exception {
        byte[] jpg = Files.readAllBytes(SecretTestData.secretJpeg(tmp.getRoot(), "w.jpg",
                SecretTestData.info("web secret", "", "https://example.org/page")).toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/w.jpg", ex -> {
            ex.sendResponseHeaders(200, jpg.length);
            ex.getResponseBody().write(jpg);
            ex.close();
        });
        server.start();
        try {
            open("http://127.0.0.1:" + server.getAddress().getPort() + "/w.jpg");
            SecretTestData.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
            String shown = ((TextView) result.findViewById(android.R.id.message)).getText().toString();
            assertTrue(shown, shown.contains("内容:web secret") && shown.contains("链接:https://example.org/page"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableAddressReportsLoadFailure() throws Exception {
        open("http://127.0.0.1:1/none.jpg");
        SecretTestData.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
