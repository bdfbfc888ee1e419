package com.cyrovia.secret.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.secret.R;
import com.cyrovia.secret.SecretTestData;
import com.cyrovia.secret.data.dao.HistoryDao;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.ui.create.CreateActivity;
import com.cyrovia.secret.utils.EncryptUtil;
import com.cyrovia.secret.utils.MetaUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import app.common.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class CreateFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CreateActivity open(int titleRes) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(titleRes));
        // the strip takes the gallery's photos only while the screen shows
        SecretTestData.Gallery.hold = new CountDownLatch(1);
        CreateActivity a = Robolectric.buildActivity(CreateActivity.class, it).setup().get();
        SecretTestData.Gallery.hold.countDown();
        RecyclerView strip = a.findViewById(R.id.recyclerview);
        SecretTestData.waitFor(() -> strip.getAdapter().getItemCount() > 0);
        Thread.sleep(300); // the first photo without hidden info is then picked
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private String submit(Activity a, String content, String link, String thumb) throws Exception {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.contentEt)).setText(content);
        ((EditText) a.findViewById(R.id.linkEt)).setText(link);
        ((EditText) a.findViewById(R.id.thumbEt)).setText(thumb);
        a.findViewById(R.id.encodeBtn).performClick();
        SecretTestData.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void writesLockedSecretIntoTheGalleryImageAndRecordsIt() throws Exception {
        File jpg = SecretTestData.jpeg(tmp.getRoot(), "photo.jpg");
        SecretTestData.gallery(jpg);
        CreateActivity a = open(R.string.small_secrect);
        ((EditText) a.findViewById(R.id.questionEt)).setText("pet?");
        ((EditText) a.findViewById(R.id.answerEt)).setText("cat");
        assertEquals("藏秘成功", submit(a, "the key is under the mat", "", ""));

        InfoEntity stored = new HomeModel().getInfo(MetaUtil.parseInfo(jpg));
        assertEquals("pet?", stored.getQuestion());
        assertEquals("the key is under the mat", new EncryptUtil().decrypt(stored.getContent()));
        SecretTestData.waitFor(() -> PrefsHelper.get("create_secret_count", 0).equals(1));
        assertEquals(1, PrefsHelper.get("create_secret_count", 0));
        assertEquals(jpg.getAbsolutePath(), new HistoryDao().query(1).get(0).optString("path"));
    }

    @Test
    public void rejectsBadFormsAndUnreachableLinks() throws Exception {
        File jpg = SecretTestData.jpeg(tmp.getRoot(), "photo.jpg");
        SecretTestData.gallery(jpg);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok.mp4") ? 200 : 404, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            CreateActivity a = open(R.string.video);
            assertEquals("请填写信息", submit(a, "", "", ""));
            assertEquals("藏秘内容太短了", submit(a, "ab", "", ""));
            assertEquals("请指定链接地址", submit(a, "a clip", "", ""));
            assertEquals("链接地址不合法", submit(a, "a clip", "www.example", ""));
            assertEquals("图片地址不合法", submit(a, "a clip", base + "/ok.mp4", "ftp://x.y/p.jpg"));
            assertEquals("链接不合法", submit(a, "a clip", base + "/missing.mp4", ""));
            assertEquals("", MetaUtil.parseInfo(jpg));
            assertEquals("藏秘成功", submit(a, "a clip", base + "/ok.mp4", ""));
            assertEquals(base + "/ok.mp4", new HomeModel().getInfo(MetaUtil.parseInfo(jpg)).getLink());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pickedNonJpegIsReportedAsUnreadable() throws Exception {
        File png = new File(tmp.getRoot(), "shot.png");
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=1", "-frames:v", "1",
                png.getAbsolutePath()).start().waitFor();
        SecretTestData.gallery(SecretTestData.jpeg(tmp.getRoot(), "photo.jpg"));
        CreateActivity a = open(R.string.small_secrect);
        a.findViewById(R.id.sltBtn).performClick();
        ShadowActivity shadow = shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        assertEquals("读取错误", submit(a, "hidden words", "", ""));
        assertTrue(MetaUtil.parseInfo(png).isEmpty());
    }
}
