package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DownloadRecordStore;
import app.media.StreamVariant;

import com.cyrovia.md5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

// M3u8Activity's layout comes through AliNative, whose static initializer loads a native library of
// hidden name, so the download tab is hosted here the way its pager shows it.
@RunWith(RobolectricTestRunner.class)
public class M3u8DownloadFragmentTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer()
                .put("/one.m3u8", "application/vnd.apple.mpegurl", bytes("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nhd/index.m3u8\n"))
                .put("/three.m3u8", "application/vnd.apple.mpegurl", bytes("#EXTM3U\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=900000\nc.m3u8\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x180\na.m3u8\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=500000,RESOLUTION=640x360\nb.m3u8\n"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private AppCompatActivity host(M3u8DownloadFragment fragment, String link) {
        Intent intent = new Intent().putExtra("link", link).putExtra("title", "my/clip:1");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void downloadStartsServiceWithTheOnlyVariant() {
        M3u8DownloadFragment fragment = new M3u8DownloadFragment();
        AppCompatActivity activity = host(fragment, server.url("/one.m3u8"));
        assertEquals("myclip1", fragment.nameEdit.getText().toString());
        ((EditText) fragment.getView().findViewById(R.id.endTime)).setText("60");
        fragment.getView().findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(M3u8DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.url("/hd/index.m3u8"), service.getStringExtra("m3u8Url"));
        assertEquals("myclip1", service.getStringExtra("title"));
        assertEquals(60, service.getIntExtra("endT", 0));
        assertEquals(server.url("/hd/index.m3u8"), new DownloadRecordStore(activity).getAll().get(0).getUrl());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyDownload() {
        M3u8DownloadFragment fragment = new M3u8DownloadFragment();
        AppCompatActivity activity = host(fragment, null);
        fragment.getView().findViewById(R.id.btn).performClick();
        assertEquals("客官，请粘贴或输入一个m3u8链接", ShadowToast.getTextOfLatestToast());

        fragment.urlEdit.setText(server.url("/one.m3u8"));
        fragment.startTimeEdit.setText("30");
        fragment.endTimeEdit.setText("10");
        fragment.getView().findViewById(R.id.btn).performClick();
        assertEquals("区间不合法", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void variantsAreSortedAndNamedByRank() {
        List variants = M3u8DownloadFragment.parseVariants(server.url("/three.m3u8"), null);
        assertEquals(3, variants.size());
        assertEquals("标清(320x180)", ((StreamVariant) variants.get(0)).getName());
        assertEquals("高清(640x360)", ((StreamVariant) variants.get(1)).getName());
        assertEquals("超清", ((StreamVariant) variants.get(2)).getName());
        assertEquals(server.url("/c.m3u8"), ((StreamVariant) variants.get(2)).getUrl());

        assertTrue(M3u8DownloadFragment.parseVariants("http://127.0.0.1:1/three.m3u8", null).isEmpty());
    }
}
