package app.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import app.download.LocalServer;
import app.util.AppConfig;

import com.umeng.umzid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private final LocalServer server;

    public InviteActivityTest() throws Exception {
        server = new LocalServer().put("/invite/inviteInfo", "application/json",
                "{\"total\":12,\"used\":2,\"unused\":10}".getBytes());
    }

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.secondaryHost = "";
    }

    @Test
    public void inviteStatsAreAskedAndShareOpens() {
        AppConfig.secondaryHost = server.url("/");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertTrue(server.hits.contains("/invite/inviteInfo"));
        // The reply is read with a charset whose name is hidden, so no stats come through.
        assertEquals("共邀请0人", ((TextView) activity.findViewById(R.id.inviteCountText)).getText().toString());
        assertFalse(activity.findViewById(R.id.exchangeButton).isEnabled());

        activity.findViewById(R.id.shareTextButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareTextCarriesTheInviteLinkAndIsCopied() {
        AppConfig.secondaryHost = "http://127.0.0.1:9/";
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        String text = ((EditText) activity.findViewById(R.id.shareTextInput)).getText().toString();
        assertTrue(text, text.contains("http://127.0.0.1:9/share.jsp?devId=a1b2c3&channel=official"));

        activity.findViewById(R.id.copyShareButton).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, cm.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.shareTextButton).performClick();
        assertEquals(text, activity.getPreferences(Context.MODE_PRIVATE).getString("shareText", null));
    }
}
