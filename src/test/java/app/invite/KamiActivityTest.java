package app.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import app.download.LocalServer;
import app.util.AppConfig;

import com.cyrovia.md5.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KamiActivityTest {
    private final LocalServer server;

    public KamiActivityTest() throws Exception {
        server = new LocalServer().put("/sv/ymt/check", "application/json", "{\"code\":1,\"msg\":\"used\"}".getBytes());
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.primaryHost = "";
    }

    private static void signIn() {
        // The sign-in stores its token under hidden preference names; the test starts behind it.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "wx1").commit();
    }

    private static String submit(KamiActivity activity, String key) {
        ((EditText) activity.findViewById(R.id.et_kami)).setText(key);
        activity.findViewById(R.id.query_kami_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void keyIsCheckedWithTheServerAndRefused() {
        signIn();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AppConfig.primaryHost = server.url("/");
        KamiActivity activity = Robolectric.buildActivity(KamiActivity.class).setup().get();
        String toast = submit(activity, "abcdefghijklmnop");
        assertTrue(server.hits.contains("/sv/ymt/check"));
        // The reply is read with a charset whose name is hidden: it reads as empty, so the key is refused.
        assertTrue(toast, toast.startsWith("错误信息："));
    }

    @Test
    public void keyIsRefusedBeforeAskingWhenSignedOutEmptyOrShort() {
        AppConfig.primaryHost = server.url("/");
        KamiActivity activity = Robolectric.buildActivity(KamiActivity.class).setup().get();
        assertEquals("请先登录", submit(activity, "abcdefghijklmnop"));
        signIn();
        assertEquals("卡密不可为空", submit(activity, "  "));
        assertEquals("卡密不合法", submit(activity, "ABC-12345"));
        assertFalse(server.hits.contains("/sv/ymt/check"));
    }
}
