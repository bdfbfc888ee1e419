package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;

import file.chooser.ChooseResult;

import com.pellarex.baselib.base.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalM3u8FragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The segments are joined byte by byte; the ffmpeg conversion after it runs on hidden command
    // words and fails, so the joined .ts is the result.
    @Test
    public void pickedPlaylistIsMergedIntoOneFile() throws Exception {
        File dir = tmp.newFolder("movie");
        Files.write(new File(dir, "a.ts").toPath(), "AAA".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "b.ts").toPath(), "BBB".getBytes(StandardCharsets.UTF_8));
        File playlist = new File(dir, "movie.m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:1,\na.ts\n#EXTINF:1,\nb.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        LocalM3u8Fragment fragment = LocalM3u8Fragment.newInstance();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.pick).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooseResult result = new ChooseResult();
        result.selectedPath = playlist.getPath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", result));
        fragment.getView().findViewById(R.id.run).performClick();
        // the merge runs off the main thread; its loading dialog closes when the run ends
        for (int i = 0; i < 200 && LoadingDialog.getDialog() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the copy into the gallery names its MediaStore columns with hidden strings: the row is
        // refused there, so no success toast, and the joined .ts stays in the cache
        assertNull(ShadowToast.getTextOfLatestToast());
        File[] merged = new File(activity.getExternalCacheDir(), "movie").listFiles();
        assertEquals(1, merged.length);
        assertArrayEquals("AAABBB".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(merged[0].toPath()));
    }
}
