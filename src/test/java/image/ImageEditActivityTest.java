package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedImageShowsItsSizeAndOpensTheToolDialogs() throws Exception {
        File png = new File(tmp.getRoot(), "pic.png");
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=size=64x48", "-frames:v", "1", png.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(picker != null);

        activity.onActivityResult(503, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(png.getPath(), activity.imagePath);
        String info = ((TextView) activity.findViewById(2131296799)).getText().toString();
        assertTrue(info, info.endsWith("64x48"));

        activity.findViewById(2131296394).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment alpha = activity.getSupportFragmentManager().findFragmentByTag("alpha");
        assertEquals(png.getPath(), alpha.getArguments().getString("file"));
        activity.findViewById(2131296572).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("crop") instanceof CropDialog);
    }
}
