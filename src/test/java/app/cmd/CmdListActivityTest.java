package app.cmd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.App;
import app.util.AppConfig;

/**
 * The shared command list that the command page opens (request 205): it posts the page to the
 * server. The answer is read with a hidden charset name, so the list stays empty: the job stops in
 * HttpUtils.postForm.
 */
@RunWith(RobolectricTestRunner.class)
public class CmdListActivityTest {
    @Test
    public void postsThePageToTheServerAndShowsNothingItCannotRead() throws Exception {
        List<String> bodies = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            bodies.add(ex.getRequestURI().getPath() + "?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            AppConfig.primaryHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            CmdListActivity list = Robolectric.buildActivity(CmdListActivity.class, new Intent(App.context, CmdListActivity.class)).setup().get();
            for (int i = 0; i < 200 && bodies.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, bodies.size());
            String body = bodies.get(0);
            assertTrue(body, body.startsWith("/sv/cmd/getCmdList?"));
            assertTrue(body, body.contains("page=1") && body.contains("num=10"));
            assertTrue(list.items.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
