package app.md5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import file.chooser.ChooseResult;

@RunWith(RobolectricTestRunner.class)
public class Md5ActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name, int size) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** The chooser's answer, handed back to the batch screen, which forwards it to Md5Activity. */
    private Md5Activity forward(int requestCode, File dir, File picked) {
        Md5BatchActivity batch = Robolectric.buildActivity(Md5BatchActivity.class).setup().get();
        ChooseResult result = new ChooseResult();
        result.sourceDir = dir.getAbsolutePath();
        result.selectedPath = picked == null ? null : picked.getAbsolutePath();
        batch.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("result", result));
        Intent next = shadowOf(batch).getNextStartedActivity();
        assertEquals(Md5Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Md5Activity.class, next).setup().get();
    }

    private static void waitMain(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void changingAPickedFileAppendsBytesAndUndoRestoresIt() throws Exception {
        File clip = file("clip.mp4", 1000);
        Md5Activity activity = forward(166, tmp.getRoot(), clip);
        assertTrue(activity.tvPath.getText().toString().contains("clip.mp4"));

        activity.btnSelect.performClick();
        waitMain(() -> clip.length() > 1000 && ShadowToast.getLatestToast() != null);
        assertTrue(clip.length() > 1000);
        // The hash's algorithm name is hidden, so no changed MD5 comes back.
        assertEquals("转换失败", ShadowToast.getTextOfLatestToast());

        activity.btnStart.performClick();
        waitMain(() -> clip.length() == 1000);
        assertEquals(1000, clip.length());
    }

    @Test
    public void batchOfAFolderChangesEachVideoAndCountsThem() throws Exception {
        File a = file("a.mp4", 500);
        File b = file("b.mp4", 600);
        file("notes.txt", 10);
        Md5Activity activity = forward(161, tmp.getRoot(), a);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView hint = activity.findViewById(R.id.tv_hint);
        waitMain(() -> hint.getText().length() > 0);
        assertTrue(hint.getText().toString().contains("总共处理文件 2 个"));
        assertTrue(a.length() > 500 && b.length() > 600);
    }

    @Test
    public void aFolderWithoutVideosAsksNothing() throws Exception {
        file("notes.txt", 10);
        forward(161, tmp.getRoot(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该文件夹下没有可修改的文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenPlanChangesAMiddleByteAndUndoNeedsARecord() throws Exception {
        File clip = file("clip.mp4", 1000);
        Md5BatchActivity batch = Robolectric.buildActivity(Md5BatchActivity.class).setup().get();
        batch.showPlanDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        Md5Activity activity = forward(166, tmp.getRoot(), clip);
        activity.btnSelect.performClick();
        waitMain(() -> sum(clip) != 0 && ShadowToast.getLatestToast() != null); // the record is written after the byte
        assertEquals(1000, clip.length());
        assertEquals(1, sum(clip));

        activity.btnStart.performClick();
        waitMain(() -> sum(clip) == 0);
        assertEquals(0, sum(clip));
        activity.btnStart.performClick();
        waitMain(() -> "没有可撤销的修改".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有可撤销的修改", ShadowToast.getTextOfLatestToast());
    }

    private static int sum(File f) {
        try {
            int total = 0;
            for (byte b : java.nio.file.Files.readAllBytes(f.toPath())) total += b;
            return total;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPickedPictureMarksTheExifOfEachPictureInItsFolder() throws Exception {
        File pic = new File(tmp.getRoot(), "p.jpg");
        Process ff = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=red:s=16x16", "-frames:v", "1", pic.getPath()).inheritIO().start();
        assertEquals(0, ff.waitFor());
        Md5BatchActivity batch = Robolectric.buildActivity(Md5BatchActivity.class).setup().get();
        batch.onActivityResult(124, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pic)));
        Md5Activity activity = Robolectric.buildActivity(Md5Activity.class, shadowOf(batch).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView hint = activity.findViewById(R.id.tv_hint);
        waitMain(() -> hint.getText().length() > 0);
        assertTrue(hint.getText().toString().contains("其中处理成功 1 个"));
        assertTrue(new android.media.ExifInterface(pic.getPath()).getAttribute(android.media.ExifInterface.TAG_DATETIME) != null);
    }
}
