package app.live2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TsMergeFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The folder's segments are listed in name order; joining them runs ffmpeg on hidden command
    // words, so the merge fails and the segments stay.
    @Test
    public void segmentsAreListedAndKeptWhenMergeFails() throws Exception {
        File dir = tmp.newFolder("2024-01-01_10-00-00");
        new File(dir, "100002.ts").createNewFile();
        new File(dir, "100001.ts").createNewFile();
        TsMergeFragment fragment = TsMergeFragment.newInstance(dir.getPath(), "room");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100001.ts", fragment.items.get(0).getName());
        assertEquals(2, fragment.adapter.getItemCount());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.merge));
        // the join runs off the main thread: nothing is reported before the main loop runs again
        assertNull(ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("合并失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "100001.ts").exists());
    }
}
