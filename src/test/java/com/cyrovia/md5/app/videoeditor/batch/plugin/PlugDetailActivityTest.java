package com.cyrovia.md5.app.videoeditor.batch.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.videoedit.VideoEffectActivity2Test;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlugDetailActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startRunsThePluginCommandsOnThePickedClip() throws Exception {
        File clip = VideoEffectActivity2Test.ffmpeg(tmp.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10");
        // a plugin row as PluginFragment lists it; the page reads its input types under a hidden key (""),
        // which is also its allowed-user key, so Start asks for a signed-in user of that text
        JSONObject plugin = new JSONObject().put("name", "flip").put("intro", "mirror").put("time", 0)
                .put("dir", tmp.newFolder("plug").getPath()).put("", new JSONArray().put(4))
                .put("cmd", new JSONArray().put("ffmpeg -i %input1% -vf hflip -y ./out.mp4"));
        shadowOf((android.app.Application) App.context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> ffmpegLog = Collections.synchronizedList(new ArrayList<>());
        FFmpegKitConfig.enableLogCallback(log -> ffmpegLog.add(log.getMessage()));
        // a single command run elsewhere leaves the log level at errors only
        FFmpegKitConfig.setLogLevel(Level.AV_LOG_INFO);

        // PluginFragment hands the row's JSON under its hidden (empty) extra key
        PlugDetailActivity page = Robolectric.buildActivity(PlugDetailActivity.class,
                new Intent(App.context, PlugDetailActivity.class).putExtra("", plugin.toString())).setup().get();
        RecyclerView inputs = page.findViewById(R.id.recycler_list);
        inputs.measure(0, 0);
        inputs.layout(0, 0, 480, 800);
        inputs.getChildAt(0).findViewById(R.id.txv1).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // signed out: Start stops at the sign-in check; the run begins behind it, with the call Start makes
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.btn_start).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ffmpegLog.isEmpty());
        page.getPresenter().runPlugin(page.distList, null, page.plgSource);
        shadowOf(Looper.getMainLooper()).idle();

        String log = ffmpegLog.toString();
        File out = new File(plugin.getString("dir"), "out.mp4");
        assertTrue(log, log.contains("from '" + clip.getPath() + "'") && log.contains("to '" + out.getPath() + "'"));
        // every command returned 0, so the result screen opens; the output was then handed to the
        // MediaStore, whose columns are hidden strings, so no entry takes it and the file is deleted
        assertEquals(MyMediaActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(out.exists());
    }
}
