package com.cyrovia.httpreq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyrovia.httpreq.fragment.HttpPlugHomeFragment;
import com.cyrovia.httpreq.fragment.NoPlugHomeFragment;
import com.cyrovia.md5.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import app.common.PrefsHelper;

/** The request-plugin pages: add a plugin, run it against a local server, build one, edit headers. */
@RunWith(RobolectricTestRunner.class)
public class PlugHomeActivityTest {
    private HttpServer server;
    private String base;
    private final ArrayList<String> queries = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            queries.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            byte[] body = path.equals("/pic") ? new byte[]{1, 2, 3}
                    : ("{\"data\":{\"list\":[{\"url\":\"" + base + "pic\"},{\"url\":\"hello\"}]}}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", path.equals("/pic") ? "image/png" : "application/json");
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlugHomeActivity addPlugin(String json) {
        PlugHomeActivity home = Robolectric.buildActivity(PlugHomeActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof NoPlugHomeFragment);
        home.findViewById(R.id.add_plug_button).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.inputEdit).setText(json);
        ShadowDialog.getLatestDialog().findViewById(R.id.submitText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void addedPluginRequestsServerAndListsExtractedValues() throws Exception {
        PlugHomeActivity home = addPlugin("{\"title\":\"demo\",\"method\":\"GET\",\"reqUrl\":\"" + base
                + "api?q=%input1%\",\"paths\":[\"data,list,url\"],\"inputInfo\":{\"inputSize\":1,\"hints\":[\"word\"]}}");
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        assertTrue(page instanceof HttpPlugHomeFragment);
        View root = page.getView();
        root.findViewById(R.id.btn_request).performClick();
        assertEquals("参数不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.et_param1)).setText("cat");
        root.findViewById(R.id.btn_request).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Arrays.asList(base + "pic", "hello"), result.getStringArrayListExtra("result"));
        assertTrue(queries.get(0), queries.get(0).contains("cat"));
        // the plugin is remembered as the last one and comes back on the next start
        assertTrue(((String) PrefsHelper.get("last_plug", "")).contains("demo"));
        PlugHomeActivity again = Robolectric.buildActivity(PlugHomeActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof HttpPlugHomeFragment);
    }

    @Test
    public void historyPluginIsPickedAndLoadedOnTheHomePage() {
        String json = "{\"title\":\"kept\",\"method\":\"GET\",\"reqUrl\":\"" + base + "api\"}";
        new c3.HistoryStore(RuntimeEnvironment.getApplication()).add("kept", json);
        PlugListActivity list = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        list.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tabLayout).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView rows = list.getSupportFragmentManager()
                .findFragmentById(R.id.mainFrame).getView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        PlugHomeActivity home = Robolectric.buildActivity(PlugHomeActivity.class).setup().get();
        home.onActivityResult(601, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof HttpPlugHomeFragment);
        assertEquals("已加载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredOrBrokenPluginsAreRefused() {
        PlugHomeActivity home = addPlugin("{\"title\":\"old\",\"endTime\":1000,\"reqUrl\":\"" + base + "\"}");
        assertEquals("该插件[old]已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof NoPlugHomeFragment);
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.inputEdit).setText("{broken");
        ShadowDialog.getLatestDialog().findViewById(R.id.submitText).performClick();
        assertEquals("内容不对，无法添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestShowsServerMessage() throws Exception {
        PlugHomeActivity home = addPlugin("{\"title\":\"gone\",\"method\":\"GET\",\"reqUrl\":\"" + base + "missing\"}");
        home.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getView().findViewById(R.id.btn_request).performClick();
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void resultPageProbesLinksAndShares() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(base + "pic", "hello")));
        ResultActivity page = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> queries.size() == 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).findViewById(R.id.more_btn).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("hello", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void requestMakerSendsAndShowsResponseThenExports() throws Exception {
        MoNiActivity maker = Robolectric.buildActivity(MoNiActivity.class).setup().get();
        ((EditText) maker.findViewById(R.id.contentInput)).setText(base + "api");
        maker.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent shown = shadowOf(maker).getNextStartedActivity();
        assertEquals("text_rs", shown.getStringExtra("tag"));
        assertTrue(shown.getStringExtra("text").contains("hello"));

        shown.putExtra("json", "{\"reqUrl\":\"" + base + "api\",\"inputInfo\":{\"inputSize\":0}}");
        MoNiActivity rs = Robolectric.buildActivity(MoNiActivity.class, shown).setup().get();
        assertTrue(((android.widget.TextView) rs.findViewById(R.id.json_text)).getText().toString().contains("\"list\": ["));
        Fragment rsPage = rs.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        rs.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_key).setText("url");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_find).performClick();
        assertEquals("data,list,-1,url", ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_path).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        rsPage.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_export));
        Intent export = shadowOf(rs).getNextStartedActivity();
        assertTrue(export.getStringExtra("json").contains("\"data,list,-1,url\""));

        ExportActivity exporter = Robolectric.buildActivity(ExportActivity.class, export).setup().get();
        exporter.findViewById(R.id.submitText).performClick();
        assertEquals("名字不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) exporter.findViewById(R.id.titleInput)).setText("mine");
        exporter.findViewById(R.id.submitText).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void headerEditorBatchAddsAndReturnsPairs() {
        SetHeaderActivity editor = Robolectric.buildActivity(SetHeaderActivity.class).setup().get();
        editor.findViewById(R.id.btn_batch_add).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.et_batch).setText("Referer: x\nbad line\nUser-Agent: y");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        editor.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Arrays.asList("Referer", "User-Agent"), shadowOf(editor).getResultIntent().getStringArrayListExtra(SetHeaderActivity.LIST_KEY));
        assertEquals(Arrays.asList("x", "y"), shadowOf(editor).getResultIntent().getStringArrayListExtra(SetHeaderActivity.LIST_VALUE));
    }

    @Test
    public void headerEditorReturnsRowsScrolledOffScreen() {
        SetHeaderActivity editor = Robolectric.buildActivity(SetHeaderActivity.class).setup().get();
        editor.findViewById(R.id.btn_batch_add).performClick();
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            lines.append("H").append(i).append(": v").append(i).append('\n');
        }
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.et_batch).setText(lines);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 200);
        list.scrollToPosition(19);
        list.layout(0, 0, 480, 200);
        editor.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save));
        java.util.List<String> keys = shadowOf(editor).getResultIntent().getStringArrayListExtra(SetHeaderActivity.LIST_KEY);
        assertEquals(20, keys.size());
        assertEquals("H1", keys.get(0));
        assertEquals("v20", shadowOf(editor).getResultIntent().getStringArrayListExtra(SetHeaderActivity.LIST_VALUE).get(19));
    }
}
