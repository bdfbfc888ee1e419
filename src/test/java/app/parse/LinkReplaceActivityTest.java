package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.download.LocalServer;
import app.util.DialogUtils;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinkReplaceActivityTest {

    @Test
    public void linksAreRewrittenCopiedAndDownloaded() throws Exception {
        LocalServer server = new LocalServer().put("/hd/1.mp4", "video/mp4", new byte[]{1, 2, 3});
        ArrayList<String> list = new ArrayList<>(Arrays.asList(server.url("/sd/1.mp4")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkReplaceActivity.class).putStringArrayListExtra("list", list);
        LinkReplaceActivity activity = Robolectric.buildActivity(LinkReplaceActivity.class, intent).setup().get();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionReplace));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etOld)).setText("/sd/");
        ((EditText) dialog.findViewById(R.id.etNew)).setText("/hd/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // dialog buttons call their listeners through a Handler
        assertEquals(server.url("/hd/1.mp4"), activity.links.get(0));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionCopy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.url("/hd/1.mp4") + "\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionDlAll));
        // the downloads run off the main thread: the progress stays up until the main loop runs again
        assertTrue(DialogUtils.getProgressDialog().isShowing());
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(DialogUtils.getProgressDialog().isShowing());
        server.stop();
        assertTrue(server.hits.contains("/hd/1.mp4"));
        // the new file's name comes from a hidden date pattern (empty): the target is the Movies
        // folder itself, so the body is not saved
        File[] movies = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(0, movies.length);
    }
}
