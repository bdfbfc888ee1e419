package com.cyrovia.md5.app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.PrefsHelper;

/** The older one-key editor: pick clips and a background, set effects in their sheets, start. */
@RunWith(RobolectricTestRunner.class)
public class OneActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screen with its views: its own layout name is a hidden string (AliNative.getLayout). */
    public static class Host extends OneActivity {
        @Override
        public int getLayoutId() {
            return R.layout.activity_one_key;
        }
    }

    private Host start() {
        // the background's address comes from the "one_bg" setting: nothing answers here
        PrefsHelper.put("config", "{\"one_bg\":\"http://127.0.0.1:1/bg.jpg\"}");
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private File ffmpeg(String name, String... input) throws Exception {
        File out = new File(tmp.getRoot(), name);
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "quiet"));
        cmd.addAll(List.of(input));
        cmd.add(out.getPath());
        assertEquals(0, new ProcessBuilder(cmd).start().waitFor());
        return out;
    }

    private static Dialog sheet(Activity a, int checkId) {
        a.findViewById(checkId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> actions = new ArrayList<>();
        find(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action, actions);
        actions.get(actions.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void find(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    @Test
    public void sheetsSetTheEffectsAndStartRunsFfmpeg() throws Exception {
        Host a = start();
        File clip = ffmpeg("a.mp4", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", "-pix_fmt", "yuv420p");
        a.findViewById(R.id.one_add_video).performClick();
        a.onActivityResult(142, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals(Uri.fromFile(clip), a.getFilePath());
        assertTrue(a.findViewById(R.id.topTv).isEnabled());
        // the background comes from SelectPicActivity
        a.findViewById(R.id.videoCv).performClick();
        assertEquals(SelectPicActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        File bg = ffmpeg("bg.png", "-f", "lavfi", "-i", "color=red:s=32x32", "-frames:v", "1");
        a.onActivityResult(301, Activity.RESULT_OK, new Intent().putExtra("", bg.getPath()));
        assertEquals(bg.getPath(), a.bgPicPath);

        Dialog noise = sheet(a, R.id.radioCb);
        ((SeekBar) noise.findViewById(R.id.seek_bar)).setProgress(37);
        noise.findViewById(R.id.btn_confirm).performClick();
        assertEquals(37, a.getNoiseRatio());
        Dialog tilt = sheet(a, R.id.typeTv);
        ((EditText) tilt.findViewById(R.id.tiltInput)).setText("5");
        tilt.findViewById(R.id.confirmBtn).performClick();
        assertEquals(5, a.getTiltV());
        Dialog cut = sheet(a, R.id.one_cut);
        ((EditText) cut.findViewById(R.id.et_ct_value)).setText("0.3");
        cut.findViewById(R.id.tv_ok).performClick();
        assertEquals(0.3f, a.getCutDur(), 1e-6);

        // the command's words are hidden strings: ffmpeg runs and refuses them, nothing is saved
        List<String> logs = new ArrayList<>();
        FFmpegKitConfig.enableLogCallback(log -> logs.add(log.getMessage()));
        FFmpegKitConfig.setLogLevel(com.arthenica.ffmpegkit.Level.AV_LOG_INFO);
        a.findViewById(R.id.topTv).performClick();
        FFmpegKitConfig.enableLogCallback(null);
        assertFalse(logs.isEmpty());
        assertTrue(a.findViewById(R.id.topTv).isEnabled());
    }

    @Test
    public void sheetsRefuseBadValuesAndLogoNeedsAClip() {
        Host a = start();
        a.findViewById(R.id.one_delogo).performClick();
        assertFalse(((android.widget.CheckedTextView) a.findViewById(R.id.one_delogo)).isChecked());
        Dialog tilt = sheet(a, R.id.typeTv);
        ((EditText) tilt.findViewById(R.id.tiltInput)).setText("");
        tilt.findViewById(R.id.confirmBtn).performClick();
        assertTrue(tilt.isShowing());
        assertEquals(2, a.getTiltV());

        a.findViewById(R.id.logoutBtn).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_scale)).setText("1.5");
        box.findViewById(R.id.btn_confirm).performClick();
        assertTrue(box.isShowing());

        // dropping frames is offered after a long press on "add videos"
        a.findViewById(R.id.one_add_video).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.one_del_frame).getVisibility());
        Dialog frames = sheet(a, R.id.one_del_frame);
        ((EditText) frames.findViewById(R.id.delco_edit)).setText("0");
        frames.findViewById(R.id.sure).performClick();
        assertEquals(3, a.getDelFrameRatio());
        ((EditText) frames.findViewById(R.id.delco_edit)).setText("5");
        frames.findViewById(R.id.sure).performClick();
        assertEquals(5, a.getDelFrameRatio());
    }

    @Test
    public void sheetsLeftWithAnEmptyFieldDoNotCrash() throws Exception {
        Host a = start();
        File clip = ffmpeg("a.mp4", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", "-pix_fmt", "yuv420p");
        a.onActivityResult(142, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // logo removal with its times switched off: cleared times are not needed
        a.findViewById(R.id.one_delogo).performClick();
        Dialog logo = ShadowDialog.getLatestDialog();
        ((EditText) logo.findViewById(R.id.start_time)).setText("");
        logo.findViewById(R.id.sure).performClick();
        assertFalse(logo.isShowing());
        // the overlay sheet opens once its folder holds two files; its padding is cleared
        File folder = new app.data.VideoFileUtils().getStorageDir();
        assertTrue(new File(folder, "1.mp4").createNewFile() && new File(folder, "2.mp4").createNewFile());
        a.findViewById(R.id.one_overlay).performClick();
        Dialog overlay = ShadowDialog.getLatestDialog();
        ((EditText) overlay.findViewById(R.id.et_padding)).setText("");
        overlay.findViewById(R.id.btn_confirm).performClick();
        assertTrue(overlay.isShowing());
    }
}
