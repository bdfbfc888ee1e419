package file.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.util.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

    private static File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        return file;
    }

    private static void click(FileChooserActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        list.performItemClick(null, position, position);
    }

    @Test
    public void pickingAFileInASubfolderHandsItsPathBack() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File clip = touch(new File(root, "Movies"), "clip.mp4");
        touch(root, "notes.txt");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileHelper.openFileChooser(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();
        assertEquals("Movies", activity.adapter.getItem(0).getName());
        click(activity, 0);
        assertEquals("clip.mp4", activity.adapter.getItem(0).getName());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Movies", activity.adapter.getItem(0).getName());
        click(activity, 0);
        click(activity, 0);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ChooseResult result = FileChooserActivity.obtainResult(shadow.getResultIntent());
        assertEquals(clip.getAbsolutePath(), result.selectedPath);
        assertEquals(clip.getParentFile().getAbsolutePath(), result.sourceDir);
    }

    @Test
    public void filterKeepsVisibleFoldersAndWholeNameMatches() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick");
        touch(new File(root, "docs"), "x");
        touch(new File(root, ".hidden"), "y");
        touch(root, "a.pdf");
        touch(root, "a.pdf.bak");
        ChooserConfig config = new ChooserConfig();
        config.mode = ChooserConfig.Mode.Open;
        config.initialPath = root.getPath();
        config.filter = ".*\\.pdf";
        Intent intent = FileChooserActivity.createIntent(RuntimeEnvironment.getApplication(), config);

        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();
        assertEquals(2, activity.adapter.getCount());
        assertEquals("docs", activity.adapter.getItem(0).getName());
        assertEquals("a.pdf", activity.adapter.getItem(1).getName());
    }
}
