package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.Conv2PcUrlFrag;
import com.cyrovia.md5.fragment.ParseAudioFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.parse2.ParseDialogHelper;

/**
 * The older parse tab's sheets. Each opens its page view; sizing its window then asks ScreenUtils2
 * for the window service under a hidden name (null), and the sheet stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseFragmentTest {

    private static void stopsSizingItsWindow(Runnable show) {
        try {
            show.run();
            shadowOf(Looper.getMainLooper()).idle();
            org.junit.Assert.fail("the sheet was sized");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("WindowManager"));
        }
    }

    @Test
    public void audioParseOpensTheSniffingSheet() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParseFragment tab = new ParseFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((RadioButton) tab.getView().findViewById(R.id.rb_audio)).setChecked(true);
        ((EditText) tab.getView().findViewById(R.id.edt_url)).setText("listen http://127.0.0.1:1/song.html");
        stopsSizingItsWindow(() -> tab.getView().findViewById(R.id.tv_parse).performClick());
        ParseAudioFragment sheet = (ParseAudioFragment) tab.getChildFragmentManager().findFragmentByTag("parse");
        assertTrue(sheet.webView.getSettings().getJavaScriptEnabled());
        // the page's script reaches the bridge, so plain-http scripts on a secure page stay blocked
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, sheet.webView.getSettings().getMixedContentMode());
        // the tab hands the link over as "url"; the sheet reads it under a hidden key
        assertNull(sheet.pageUrl);
    }

    @Test
    public void mobileLinkOpensThePcPageSheetOnTheLink() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = "http://m.localhost/v/1";
        stopsSizingItsWindow(() -> new ParseDialogHelper().showParseChoice(url, host.getSupportFragmentManager()));
        Conv2PcUrlFrag sheet = (Conv2PcUrlFrag) host.getSupportFragmentManager().findFragmentByTag("pcUrl");
        assertEquals(url, shadowOf(sheet.webView).getLastLoadedUrl());
    }
}
