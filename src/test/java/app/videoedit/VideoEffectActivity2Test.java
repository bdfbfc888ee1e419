package app.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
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

import androidx.appcompat.app.AlertDialog;

import app.common.PrefsHelper;
import app.download.LocalServer;
import app.editor.OverlayBean;
import app.editor.OverlayDialog;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.DownLzFrag;

import file.chooser.ChooseResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VideoEffectActivity2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The screen with the layout AliNative.getLayout("one") finds by name: AliNative's static
     * initializer loads a native library whose name is hidden, so that call cannot run here.
     */
    public static class Host extends VideoEffectActivity2 {
        @Override
        public int getLayoutId() {
            return R.layout.one;
        }
    }

    public static File ffmpeg(File out, String... input) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        cmd.addAll(List.of(input));
        cmd.add(out.getPath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    static File clip(File dir, String name) throws Exception {
        return ffmpeg(new File(dir, name), "-f", "lavfi", "-i", "testsrc=duration=2:size=64x64:rate=10", "-pix_fmt", "yuv420p");
    }

    private Host start() throws Exception {
        // the background comes from the address the "one_bg" setting gives
        File bg = ffmpeg(tmp.newFile("bg.jpg"), "-f", "lavfi", "-i", "color=red:s=32x32", "-frames:v", "1");
        LocalServer server = new LocalServer().put("/bg.jpg", "image/jpeg", Files.readAllBytes(bg.toPath()));
        PrefsHelper.put("config", "{\"one_bg\":\"" + server.url("/bg.jpg") + "\"}");
        Host a = Robolectric.buildActivity(Host.class).setup().get();
        server.stop();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the effect's box and follows the snackbar's settings action to its sheet. */
    private static Dialog sheet(Activity a, int checkId) {
        a.findViewById(checkId).performClick();
        idle();
        List<View> actions = new ArrayList<>();
        find(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action, actions);
        actions.get(actions.size() - 1).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void find(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private File pickFolder(Host a) throws Exception {
        File dir = tmp.newFolder("in");
        File clip = clip(dir, "a.mp4");
        shadowOf(a).clickMenuItem(R.id.action_choose);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(file.chooser.FileChooserActivity.class.getName(), pick.getComponent().getClassName());
        ChooseResult result = new ChooseResult();
        result.sourceDir = dir.getPath();
        result.selectedPath = clip.getPath();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", result));
        return clip;
    }

    @Test
    public void sheetsSetTheCommandThatStartRuns() throws Exception {
        Host a = start();
        assertTrue(new File(a.getFilesDir(), "onebg.jpg").length() > 0);
        File clip = pickFolder(a);
        assertTrue(a.findViewById(R.id.startButton).isEnabled());

        Dialog noise = sheet(a, R.id.noiseCheck);
        ((SeekBar) noise.findViewById(R.id.seek_bar)).setProgress(37);
        noise.findViewById(R.id.enter_btn).performClick();
        Dialog tilt = sheet(a, R.id.tiltCheck);
        ((EditText) tilt.findViewById(R.id.et_scale_ratio)).setText("5");
        tilt.findViewById(R.id.btn_confirm).performClick();
        Dialog trim = sheet(a, R.id.trimCheck);
        ((EditText) trim.findViewById(R.id.et_ct_value)).setText("0.3");
        trim.findViewById(R.id.tv_ok).performClick();

        a.findViewById(R.id.colorCheck).performClick();
        Dialog color = ShadowDialog.getLatestDialog();
        ((SeekBar) color.findViewById(R.id.mSeekBar)).setProgress(75);
        color.findViewById(R.id.tv_ok).performClick();
        Dialog flash = sheet(a, R.id.flashCheck);
        ((SeekBar) flash.findViewById(R.id.mSeekBar)).setProgress(7);
        flash.findViewById(R.id.cb_shan).performClick();
        flash.findViewById(R.id.tv_ok).performClick();

        File out = new File(tmp.getRoot(), "out.mp4");
        String[] args = a.allInOne(Uri.fromFile(clip), out.getPath(), 2000);
        String cmd = String.join(" ", args);
        assertTrue(cmd, cmd.contains("-ss 0.3 -t 1.4"));
        assertTrue(cmd, cmd.contains("[1]split=1,eq=contrast=1.040000:brightness=0.500000:saturation=1.060606,noise=alls=37:allf=t+u,rotate=5*PI/180"));
        assertTrue(cmd, cmd.contains(",vignette='PI/4+random(1)*PI/50':eval=frame"));
        assertEquals(0, FFmpegKit.executeWithArguments(args).getReturnCode().getValue());
        assertTrue(out.length() > 0);

        // Start runs the same command; its output name is a hidden string, so ffmpeg gets a folder
        // to write to and refuses it.
        List<String> logs = new ArrayList<>();
        FFmpegKitConfig.enableLogCallback(log -> logs.add(log.getMessage()));
        a.findViewById(R.id.startButton).performClick();
        FFmpegKitConfig.enableLogCallback(null);
        assertTrue(logs.toString(), logs.toString().contains("Unable to find a suitable output format"));
    }

    @Test
    public void sheetsRejectValuesOutOfRange() throws Exception {
        Host a = start();
        Dialog tilt = sheet(a, R.id.tiltCheck);
        ((EditText) tilt.findViewById(R.id.et_scale_ratio)).setText("361");
        tilt.findViewById(R.id.btn_confirm).performClick();
        assertTrue(tilt.isShowing());
        assertEquals(2, a.getTiltV());

        a.findViewById(R.id.kuangCheck).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.radio_et)).setText("1.5");
        box.findViewById(R.id.enter_btn).performClick();
        assertEquals("不能大于1", ShadowToast.getTextOfLatestToast());
        assertEquals(0.9f, a.getKuangBean().getKuangRatio(), 0f);

        a.findViewById(R.id.chooseVideos).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.frameCheck).getVisibility());
        Dialog frames = sheet(a, R.id.frameCheck);
        ((EditText) frames.findViewById(R.id.et_ct_value)).setText("0");
        frames.findViewById(R.id.tv_ok).performClick();
        assertEquals(3, a.getDelFrameRatio());
        frames.findViewById(R.id.blackRb).performClick();
        ((EditText) frames.findViewById(R.id.et_ct_value)).setText("2");
        frames.findViewById(R.id.tv_ok).performClick();
        assertEquals(2, a.getDelFrameRatio());
        assertEquals(app.editor.DelFrameDialog.black_mode, a.getDelFrameMode());
    }

    @Test
    public void metadataAndMuteAloneCopyTheStreams() throws Exception {
        Host a = start();
        File clip = pickFolder(a);
        a.findViewById(R.id.metaCheck).performClick();
        a.findViewById(R.id.muteCheck).performClick();
        File out = new File(tmp.getRoot(), "copy.mp4");
        String[] args = a.allInOne(Uri.fromFile(clip), out.getPath(), 2000);
        assertEquals("-i " + clip.getPath() + " -map_metadata -1 -an -c copy " + out.getPath(), String.join(" ", args));
        assertEquals(0, FFmpegKit.executeWithArguments(args).getReturnCode().getValue());
    }

    @Test
    public void folderWithoutVideosKeepsTheList() throws Exception {
        Host a = start();
        File dir = tmp.newFolder("empty");
        new File(dir, "note.txt").createNewFile();
        ChooseResult result = new ChooseResult();
        result.sourceDir = dir.getPath();
        a.onActivityResult(161, Activity.RESULT_OK, new Intent().putExtra("result", result));
        assertEquals("此文件夹里没有找到视频文件", ShadowToast.getTextOfLatestToast());
        assertTrue(a.getVideoList().isEmpty());
        assertTrue(!a.findViewById(R.id.startButton).isEnabled());
    }

    @Test
    public void overlaySheetLoopsAStoredVideoUnderTheClip() throws Exception {
        Host a = start();
        File clip = pickFolder(a);
        File stored = a.getExternalFilesDir(null);
        clip(stored, "s1.mp4");
        clip(stored, "s2.mp4");
        a.findViewById(R.id.overlayCheck).performClick();
        Dialog overlay = ShadowDialog.getLatestDialog();
        ((SeekBar) overlay.findViewById(R.id.alpha_sb)).setProgress(80);
        overlay.findViewById(R.id.right_top_rb).performClick();
        ((EditText) overlay.findViewById(R.id.padding_et)).setText("12");
        overlay.findViewById(R.id.enter_btn).performClick();

        String cmd = String.join(" ", a.allInOne(Uri.fromFile(clip), "out.mp4", 2000));
        assertTrue(cmd, cmd.contains("-stream_loop -1 -i " + stored.getPath() + "/s"));
        assertTrue(cmd, cmd.contains("[2]split[m][a];[m][a]format=yuva444p,colorchannelmixer=aa=1.200000[ovr]"));
        assertTrue(cmd, cmd.endsWith("-shortest out.mp4"));
    }

    @Test
    public void overlayNeedsTwoStoredVideos() throws Exception {
        Host a = start();
        pickFolder(a);
        clip(a.getExternalFilesDir(null), "s1.mp4");
        a.findViewById(R.id.overlayCheck).performClick();
        // unticked again; the download sheet it opens instead stops at a hidden window-service name
        assertTrue(!((android.widget.CheckedTextView) a.findViewById(R.id.overlayCheck)).isChecked());
    }

    @Test
    public void lightSweepSettingsAreKeptForTheNextTime() throws Exception {
        Host a = start();
        File clip = pickFolder(a);
        sheet(a, R.id.saoguangCheck);
        View sweep = a.getSupportFragmentManager().findFragmentByTag("saoguang").getView();
        ((EditText) sweep.findViewById(R.id.et_speed_time)).setText("1.0");
        ((EditText) sweep.findViewById(R.id.et_interval_time)).setText("3");
        sweep.findViewById(R.id.rb_lb).performClick();
        sweep.findViewById(R.id.btn_confirm).performClick();
        File cfg = new File(a.getCacheDir(), "sg_pre_cfg.ob");
        for (int i = 0; i < 100 && !cfg.exists(); i++) Thread.sleep(50);
        Thread.sleep(200);

        a.findViewById(R.id.saoguangCheck).performClick();
        a.findViewById(R.id.saoguangCheck).performClick();
        idle();
        List<View> texts = new ArrayList<>();
        find(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, texts);
        assertEquals("使用上次的扫光设置>>", ((android.widget.TextView) texts.get(texts.size() - 1)).getText().toString());
        String cmd = String.join(" ", a.allInOne(Uri.fromFile(clip), "out.mp4", 2000));
        assertTrue(cmd, cmd.contains("-i " + new File(a.getCacheDir(), "saoguang.png").getPath()));
        assertTrue(cmd, cmd.contains("[sgPre];[2]rotate=angle=45*PI/180"));
        assertTrue(cmd, cmd.contains("mod(t,4.000000)*1.000000"));
    }

    @Test
    public void customZoomCentreComesBackIntoTheScaleFilter() throws Exception {
        Host a = start();
        File clip = pickFolder(a);
        a.findViewById(R.id.scaleCheck).performClick();
        idle();
        View scale = a.getSupportFragmentManager().findFragmentByTag("scale").getView();
        scale.findViewById(R.id.rb_cc_custom).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(clip), open.getParcelableExtra("path"));
        app.editor.ZoomCenterActivity zoom = Robolectric.buildActivity(app.editor.ZoomCenterActivity.class, open).setup().get();
        ((EditText) zoom.findViewById(R.id.et_x)).setText("12");
        ((EditText) zoom.findViewById(R.id.et_y)).setText("7");
        zoom.findViewById(R.id.btn_finish).performClick();
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(zoom).getResultIntent());
        scale.findViewById(R.id.btn_confirm).performClick();

        assertEquals(3, a.getScaleBean().getLocationType());
        String cmd = String.join(" ", a.allInOne(Uri.fromFile(clip), "out.mp4", 2000));
        assertTrue(cmd, cmd.contains(":x='12':y='7':fps="));
    }

    @Test
    public void textSheetPlacesTheTitleWhereThePositionScreenSays() throws Exception {
        Host a = start();
        File clip = pickFolder(a);
        a.findViewById(R.id.fontCheck).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_msg)).setText("Hi");
        text.findViewById(R.id.posSelfRb).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("Hi", open.getStringExtra("text"));
        app.editor.TextPositionActivity pos = Robolectric.buildActivity(app.editor.TextPositionActivity.class, open).setup().get();
        ((EditText) pos.findViewById(R.id.et_x)).setText("10");
        ((EditText) pos.findViewById(R.id.et_y)).setText("20");
        pos.findViewById(R.id.btn_finish).performClick();
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(pos).getResultIntent());
        text.findViewById(R.id.tv_ok).performClick();

        String cmd = String.join(" ", a.allInOne(Uri.fromFile(clip), "out.mp4", 2000));
        assertTrue(cmd, cmd.contains(":text='Hi':x=10:y=20:fontsize=48:fontcolor=#000000:alpha=1.000000:enable='between(t,0.000000,2.000000)'"));
        assertEquals("Hi", PrefsHelper.get("last_font_title", ""));
    }

    @Test
    public void textSheetReadsBackTheEndTimeItFillsInWhereTheDecimalMarkIsAComma() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Host a = start();
            File clip = pickFolder(a);
            a.findViewById(R.id.fontCheck).performClick();
            Dialog text = ShadowDialog.getLatestDialog();
            ((EditText) text.findViewById(R.id.et_msg)).setText("Hi");
            text.findViewById(R.id.tv_ok).performClick();

            String cmd = String.join(" ", a.allInOne(Uri.fromFile(clip), "out.mp4", 2000));
            assertTrue(cmd, cmd.contains("enable='between(t,0.000000,2.000000)'"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void overlaySheetKeepsTheStoredChoicesOnConfirm() throws Exception {
        Host a = start();
        OverlayBean bean = new OverlayBean();
        bean.setLocation("right_bot");
        bean.setPadding(12);
        bean.setNeedPic(false);
        bean.setRandom(false);
        OverlayDialog dialog = new OverlayDialog(a, bean);
        dialog.show();
        dialog.findViewById(R.id.enter_btn).performClick();
        assertEquals("right_bot", bean.getLocation());
        assertEquals(12, bean.getPadding());
        assertFalse(bean.isNeedPic() || bean.isRandom());
    }

    @Test
    public void overlayWithoutClipsOpensTheDownloadSheetNamedInsideTheCache() throws Exception {
        Host a = start();
        a.findViewById(R.id.overlayCheck).performClick();
        // the sheet sizes its window through a system service whose name is a hidden string
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        DownLzFrag sheet = (DownLzFrag) a.getSupportFragmentManager().findFragmentByTag("down");
        shadowOf(sheet.webView).getWebChromeClient().onReceivedTitle(sheet.webView, "/sdcard/clip");
        File cache = a.getExternalCacheDir();
        assertEquals(cache.getCanonicalFile(), new File(cache, sheet.fileName).getCanonicalFile().getParentFile());
    }
}
