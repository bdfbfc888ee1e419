package com.cyrovia.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.secret.model.event.DemoConfigEvent;
import com.cyrovia.secret.ui.activity.HistoryActivity;
import com.cyrovia.secret.ui.activity.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import app.common.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private String serve(File demo) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/demo.jpg") ? Files.readAllBytes(demo.toPath()) : "apk".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // The config's fetch stops at a hidden string (the charset HttpUtils decodes it with), so the
    // test hands its parts on as reqConfig does: the demos as an event, the rest to checkData.
    @Test
    public void configDemosShowAndItsUpdateDownloadsAndInstalls() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SecretTestData.gallery();
        File demo = SecretTestData.secretJpeg(tmp.getRoot(), "demo.jpg", SecretTestData.info("demo secret", "Demo", ""));
        String base = serve(demo);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        EventBus.getDefault().post(new DemoConfigEvent(new JSONArray().put(base + "/demo.jpg")));
        RecyclerView demos = a.findViewById(R.id.demoRv);
        SecretTestData.waitFor(() -> demos.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.demoLl).getVisibility());

        a.checkData(new JSONObject().put("maxV", 99999).put("hint", "v2 is out").put("downUrl", base + "/app.apk"), false);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SecretTestData.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(3, new File(a.getExternalCacheDir(), "tumi.apk").length());
    }

    @Test
    public void meTabCountsSecretsAndOpensHistoryAndSettings() throws Exception {
        SecretTestData.gallery();
        PrefsHelper.put("create_secret_count", 2);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.navigation_notifications).performClick();
        SecretTestData.waitFor(() -> a.findViewById(R.id.nameTv) != null);
        assertEquals("累计藏秘2次", ((TextView) a.findViewById(R.id.nameTv)).getText().toString());
        // no config could be fetched, so no newer version is flagged
        assertEquals(View.GONE, a.findViewById(R.id.iv_red_point).getVisibility());
        a.findViewById(R.id.historyTv).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.settingRl).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.shareRl).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("APP下载地址:"));
    }
}
