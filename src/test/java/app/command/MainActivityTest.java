package app.command;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.App;
import app.cmd.CmdInfo;
import app.history.HistoryDao;
import app.plugin2.PluginUtils;

/** The ffmpeg command page: run a typed command, pick inputs for placeholders, reuse history. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CommandFragment open() {
        shadowOf((android.app.Application) App.context).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (CommandFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private File clip() throws Exception {
        File in = new File(tmp.getRoot(), "in.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=10", in.getPath()).start();
        assertEquals(0, p.waitFor());
        return in;
    }

    @Test
    public void failedRunShowsFfmpegError() throws Exception {
        CommandFragment page = open();
        page.cmdEdit.setText("-i " + new File(tmp.getRoot(), "none.mp4") + " " + new File(tmp.getRoot(), "o.mp4"));
        page.secondaryButton.performClick();
        // the command runs off the main thread; its failure ends in the error dialog
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(new HistoryDao(App.context).queryAll().isEmpty());
    }

    @Test
    public void placeholderAsksForAFileFirst() throws Exception {
        CommandFragment page = open();
        page.getView().findViewById(R.id.btn_example).performClick();
        assertEquals(View.VISIBLE, page.primaryButton.getVisibility());
        assertEquals(View.GONE, page.secondaryButton.getVisibility());
        page.primaryButton.performClick();
        assertNotNull(shadowOf(page.getActivity()).getNextStartedActivity());
        // the picked file fills the placeholder, then the run button shows
        app.media6.MediaSelectActivity.selectedList.clear();
        app.media6.MediaSelectActivity.selectedList.add(clip().getPath());
        page.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("from", "selfSelectMedia"));
        assertEquals(View.VISIBLE, page.secondaryButton.getVisibility());
    }

    @Test
    public void historyAndTemplateListFillTheEditor() throws Exception {
        new HistoryDao(App.context).insert("-i a -vf hflip b.mp4");
        CommandFragment page = open();
        page.getView().findViewById(R.id.btn_viewer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryFragment sheet = (HistoryFragment) page.getChildFragmentManager().findFragmentByTag("historyCmd");
        RecyclerView rows = sheet.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-i a -vf hflip b.mp4", page.cmdEdit.getText().toString());

        CmdInfo entity = new Gson().fromJson("{\"cmd\":\"-i x -an y.mp4\"}", CmdInfo.class);
        page.onActivityResult(205, Activity.RESULT_OK, new Intent().putExtra("entity", entity));
        assertEquals("-i x -an y.mp4", page.cmdEdit.getText().toString());
    }

    @Test
    public void pastedPluginIsSavedAndPluginPageShown() throws Exception {
        CommandFragment page = open();
        MainActivity main = (MainActivity) page.getActivity();
        page.cmdEdit.setText("{\"name\":\"p\",\"intro\":\"i\",\"cmd\":[]}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<File> dirs = java.util.Arrays.asList(PluginUtils.getPluginDir().listFiles());
        assertEquals(1, dirs.size());
        assertTrue(new File(dirs.get(0), "cmd.json").exists());
        // the plugin page replaces the command page, which is then detached from the screen
        assertEquals(R.id.navigation_plug, main.navView.getSelectedItemId());
    }
}
