package app.convert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;
import com.cyrovia.md5.R;
import com.cyrovia.httpreq.ResultActivity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.App;
import app.cmd.CmdInfo;
import app.command.CommandFragment;
import app.command.MainActivity;
import app.history.HistoryDao;

/** The command page's batch: one typed ffmpeg command run on every picked file in turn. */
@RunWith(RobolectricTestRunner.class)
public class ConvertPresenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> ffmpegLog = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void listen() {
        FFmpegKitConfig.enableLogCallback(log -> ffmpegLog.add(log.getMessage()));
    }

    private String clip(String name, int seconds) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=64x48:rate=10", f.getPath()).start();
        assertEquals(0, p.waitFor());
        return f.getPath();
    }

    /** Opens the command page, types the command and hands it a batch of files as the picker does. */
    private CommandFragment batch(String cmd, String... files) throws InterruptedException {
        shadowOf((Application) App.context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommandFragment page = (CommandFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        page.cmdEdit.setText(cmd);
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(new File(files[0])));
        for (int i = 1; i < files.length; i++) {
            picked.addItem(new ClipData.Item(Uri.fromFile(new File(files[i]))));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        page.onActivityResult(page.videoRequestCode, Activity.RESULT_OK, result);
        page.secondaryButton.performClick();
        // the files are converted off the main thread; the batch ends with its toast
        for (int i = 0; i < 400 && !"处理完毕".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void batchRunsTheCommandOnEachFileInTurn() throws Exception {
        File out = new File(tmp.getRoot(), "out.mp4");
        String cmd = "-i inputfile -vf hflip -y " + out.getPath();
        String a = clip("a.mp4", 1), b = clip("b.mp4", 2);
        CommandFragment page = batch(cmd, a, b);
        String log = ffmpegLog.toString();
        assertTrue(log, log.indexOf("from '" + a + "'") < log.indexOf("from '" + b + "'"));
        assertTrue(log.contains("to '" + out.getPath() + "'"));
        // each success is kept; the output is then moved to the MediaStore, whose columns are
        // hidden strings, so no entry takes it and the original is deleted
        assertFalse(out.exists());
        assertEquals(2, new HistoryDao(App.context).queryAll().size());
        assertEquals(cmd, new HistoryDao(App.context).queryAll().get(0).optString("cmd"));
        assertEquals("处理完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(ResultActivity.class.getName(),
                shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRunsAreNotKeptAndTheBatchStillEnds() throws Exception {
        File out = new File(tmp.getRoot(), "out.mp4");
        batch("-i inputfile -vf nosuchfilter " + out.getPath(), clip("a.mp4", 1), clip("b.mp4", 1));
        assertTrue(ffmpegLog.toString().contains("No such filter: 'nosuchfilter'"));
        assertTrue(new HistoryDao(App.context).queryAll().isEmpty());
        assertEquals("处理完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedCommandLoadedAfterABatchPickRunsOnce() throws Exception {
        shadowOf((Application) App.context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommandFragment page = (CommandFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        page.cmdEdit.setText("-i inputfile -vf hflip -y " + new File(tmp.getRoot(), "out.mp4").getPath());
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(new File(clip("a.mp4", 1))));
        picked.addItem(new ClipData.Item(Uri.fromFile(new File(clip("b.mp4", 1)))));
        Intent result = new Intent();
        result.setClipData(picked);
        page.onActivityResult(page.videoRequestCode, Activity.RESULT_OK, result);
        // a saved command with its own input replaces the one the files were picked for
        String saved = "-i " + clip("c.mp4", 1) + " -vf vflip -y " + new File(tmp.getRoot(), "c_out.mp4").getPath();
        CmdInfo entity = new Gson().fromJson(new JSONObject().put("cmd", saved).toString(), CmdInfo.class);
        page.onActivityResult(205, Activity.RESULT_OK, new Intent().putExtra("entity", entity));
        page.secondaryButton.performClick();
        for (int i = 0; i < 400 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a single run keeps only error lines in the log; the other cases read the whole log
        FFmpegKitConfig.setLogLevel(Level.AV_LOG_INFO);
        assertEquals(ResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, new HistoryDao(App.context).queryAll().size());
    }
}
