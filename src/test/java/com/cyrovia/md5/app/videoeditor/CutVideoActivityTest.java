package com.cyrovia.md5.app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovia.md5.R;
import com.pellarex.baselib.base.LoadingDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.App;
import media.MediaInfoUtil;
import app.media6.MediaSelectActivity;

/**
 * The older editor's single-file tools built on CutVideoActivity: the screen opens the picker on
 * resume, shows the picked clip and its length, and its button runs ffmpeg on it. The tools' mode
 * and extras come under hidden keys, so the test starts them by intent with the mode text.
 */
@RunWith(RobolectricTestRunner.class)
public class CutVideoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File clip;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clip = new File(tmp.getRoot(), "in.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-shortest", clip.getPath()).start();
        assertEquals(0, p.waitFor());
    }

    private <T extends Activity> T open(Class<T> type, String mode, String picked) {
        Intent start = new Intent(App.context, type).putExtra("", mode);
        T screen = Robolectric.buildActivity(type, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the picker is opened", request);
        MediaSelectActivity.selectedList.clear();
        MediaSelectActivity.selectedList.add(picked);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("from", "selfSelectMedia"));
        return screen;
    }

    private static File[] outputs(String type, String ext) {
        File dir = type == null ? App.context.getExternalCacheDir() : App.context.getExternalFilesDir(type);
        File[] files = dir.listFiles((d, name) -> name.endsWith(ext));
        return files == null ? new File[0] : files;
    }

    private File tone(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", f.getPath()).start();
        assertEquals(0, p.waitFor());
        return f;
    }

    /** Runs a converting tool on the input through the start button its base class wires; gives the new outputs. */
    private File[] convert(Class<? extends CutVideoActivity> type, File input, String dirType, String ext) {
        int before = outputs(dirType, ext).length;
        CutVideoActivity screen = open(type, type.getSimpleName(), input.getPath());
        android.widget.SeekBar speed = screen.findViewById(R.id.seekbar);
        speed.setProgress(20);
        screen.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] after = outputs(dirType, ext);
        assertEquals(type.getSimpleName(), before + 1, after.length);
        for (File f : after) assertTrue(f.getName(), f.length() > 0);
        return after;
    }

    @Test
    public void cutShowsTheClipAndCutsTheChosenRange() {
        CutVideoActivity cut = open(CutVideoActivity.class, "cut", clip.getPath());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.video_path).getVisibility());
        assertTrue(((TextView) cut.findViewById(R.id.video_path)).getText().toString().endsWith("in.mp4"));
        assertEquals("2.0", ((EditText) cut.findViewById(R.id.end_time_input)).getText().toString());
        assertTrue(cut.findViewById(R.id.confirm).isEnabled());
        ((EditText) cut.findViewById(R.id.end_time_input)).setText("1.0");
        cut.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the gallery copy needs the media provider (absent here), so the cut file stays where ffmpeg wrote it
        long length = media.MediaInfoUtil.getDuration(cut.outputPath);
        assertTrue("cut to " + length + " ms", length > 500 && length < 1500);
    }

    @Test
    public void mp4ToMp3WritesTheSoundTrack() {
        int before = outputs(Environment.DIRECTORY_MUSIC, ".mp3").length;
        Mp4ToMp3Activity mp3 = open(Mp4ToMp3Activity.class, "mp3", clip.getPath());
        assertEquals(View.VISIBLE, mp3.findViewById(R.id.fileInfoView).getVisibility());
        assertTrue(mp3.findViewById(R.id.normalButton).isEnabled());
        mp3.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] after = outputs(Environment.DIRECTORY_MUSIC, ".mp3");
        assertEquals(before + 1, after.length);
        assertTrue(after[0].length() > 0);
    }

    @Test
    public void aacToMp3() throws Exception {
        convert(AacToMp3Activity.class, tone("in.aac"), Environment.DIRECTORY_MUSIC, ".mp3");
    }

    @Test
    public void mp3ToAac() throws Exception {
        convert(Mp3ToAacActivity.class, tone("in.mp3"), Environment.DIRECTORY_MUSIC, ".m4a");
    }

    @Test
    public void mp4ToTs() {
        convert(Mp4ToTsActivity.class, clip, Environment.DIRECTORY_MOVIES, "");
    }

    @Test
    public void avSplitWritesSoundAndPicture() {
        convert(AvSplitActivity.class, clip, Environment.DIRECTORY_MUSIC, ".m4a");
        assertEquals(1, outputs(Environment.DIRECTORY_MOVIES, ".mp4").length);
    }

    @Test
    public void denoise() {
        convert(DenoiseActivity.class, clip, null, ".mp4");
    }

    @Test
    public void reverse() {
        convert(ReverseActivity.class, clip, null, ".mp4");
    }

    @Test
    public void adjustSpeedRunsAtTwiceAndRefusesOnce() throws Exception {
        AdjustSpeedActivity same = open(AdjustSpeedActivity.class, "speed", clip.getPath());
        assertEquals(10, same.speedBar.getProgress());
        same.findViewById(R.id.confirm).performClick();
        assertEquals(0, outputs(Environment.DIRECTORY_MOVIES, ".mp4").length);
        same.speedBar.setProgress(20);
        same.findViewById(R.id.confirm).performClick();
        // the conversion runs off the main thread: its dialog is up when the tap returns, and closes at the end
        assertNotNull(LoadingDialog.get());
        for (int i = 0; i < 200 && LoadingDialog.get() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] out = outputs(Environment.DIRECTORY_MOVIES, ".mp4");
        assertEquals(1, out.length);
        long length = media.MediaInfoUtil.getDuration(out[0].getPath());
        assertTrue("sped up to " + length + " ms", length > 500 && length < 1500);
    }

    @Test
    public void toGifOldMakesAGifAtTheEnteredRate() {
        ToGifOldActivity gif = open(ToGifOldActivity.class, "", clip.getPath());
        assertTrue(gif.findViewById(R.id.btn_start).isEnabled());
        gif.inputEdit.setText("5");
        gif.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] made = outputs(Environment.DIRECTORY_PICTURES, ".gif");
        assertEquals(1, made.length);
        assertEquals(5, MediaInfoUtil.getFrameRate(made[0].getPath()));
    }

    @Test
    public void tsToMp4RemuxesTheChosenFile() throws Exception {
        File ts = new File(tmp.getRoot(), "in.ts");
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-i", clip.getPath(), "-c", "copy", ts.getPath()).start();
        assertEquals(0, p.waitFor());
        Ts2Mp4Activity screen = Robolectric.buildActivity(Ts2Mp4Activity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(166, request.requestCode);
        file.chooser.ChooseResult chosen = new file.chooser.ChooseResult();
        chosen.sourceDir = ts.getPath();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", chosen));
        assertTrue(screen.findViewById(R.id.btn_start).isEnabled());
        int before = outputs(Environment.DIRECTORY_MOVIES, "").length;
        screen.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] after = outputs(Environment.DIRECTORY_MOVIES, "");
        assertEquals(before + 1, after.length);
        assertTrue(after[0].length() > 0);
    }

    @Test
    public void trimStopsAtTheTrimmersHiddenServiceName() {
        // VideoTrimmerView asks getSystemService for a hidden name for its screen width: it gets none
        try {
            Robolectric.buildActivity(TrimVideoActivity.class).setup();
            org.junit.Assert.fail("the trimmer was built");
        } catch (android.view.InflateException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() != null);
        }
    }

    @Test
    public void cutFrameCropsTheAreaTheMarkScreenHandsBack() {
        CutFrameActivity crop = open(CutFrameActivity.class, "", clip.getPath());
        ShadowActivity.IntentForResult mark = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(SelectCutRectActivity.class.getName(), mark.intent.getComponent().getClassName());
        assertEquals(131, mark.requestCode);
        // x, y, width and height come back under one hidden key: the last one given stands for all four
        shadowOf(crop).receiveResult(mark.intent, Activity.RESULT_OK, new Intent().putExtra("", 16));
        assertEquals("16", crop.cropWidth.getText().toString());
        crop.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] size = media.MediaInfoUtil.getVideoSize(crop.outputPath);
        assertEquals(16, size[0]);
        assertEquals(16, size[1]);
    }

    // Without a marked area the y field holds the clip's length ("2.0"): confirm asks for numbers instead of crashing.
    @Test
    public void cutFrameWithoutAMarkedAreaRefusesTheLength() {
        CutFrameActivity crop = open(CutFrameActivity.class, "", clip.getPath());
        ShadowActivity.IntentForResult mark = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).receiveResult(mark.intent, Activity.RESULT_CANCELED, null);
        assertEquals("2.0", crop.cropY.getText().toString());
        crop.cropX.setText("0");
        crop.cropWidth.setText("16");
        crop.cropHeight.setText("16");
        crop.findViewById(R.id.confirm).performClick();
        assertEquals("", crop.outputPath);
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void rotateShowsThePickAndStopsAtItsHiddenOption() {
        EditInfo row = new EditInfo(R.string.title_camare_rotate, 0, 0);
        RotateActivity rotate = Robolectric.buildActivity(RotateActivity.class,
                new Intent(App.context, RotateActivity.class).putExtra("", row)).setup().get();
        assertFalse(rotate.findViewById(R.id.button_cut).isEnabled());
        rotate.findViewById(R.id.button_select).performClick();
        ShadowActivity.IntentForResult request = shadowOf(rotate).getNextStartedActivityForResult();
        MediaSelectActivity.selectedList.clear();
        MediaSelectActivity.selectedList.add(clip.getPath());
        shadowOf(rotate).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("from", "selfSelectMedia"));
        assertTrue(((TextView) rotate.findViewById(R.id.fileName)).getText().toString().endsWith("in.mp4"));
        assertTrue(rotate.findViewById(R.id.button_cut).isEnabled());
        // the rotation is named by a hidden extra under the same key as the row: none is chosen, no file is made
        int before = outputs(null, ".mp4").length;
        rotate.findViewById(R.id.button_cut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, outputs(null, ".mp4").length);
    }

    private static int le24(byte[] b, int i) {
        return (b[i] & 255) | (b[i + 1] & 255) << 8 | (b[i + 2] & 255) << 16;
    }

    // The bar named fps (R.id.width, maximum the clip's width) holds the width, the quality bar the
    // rate. ffprobe reads no animated WebP, so the test reads the canvas width and the first
    // frame's duration (ms) from its RIFF chunks.
    @Test
    public void mp4ToWebpUsesTheChosenWidthAndRate() throws Exception {
        Mp4ToWebpActivity webp = open(Mp4ToWebpActivity.class, "", clip.getPath());
        assertEquals(64, webp.fpsSeekBar.getMax());
        webp.fpsSeekBar.setProgress(32);
        webp.qualitySeekBar.setProgress(5);
        webp.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] out = outputs(Environment.DIRECTORY_PICTURES, ".webp");
        assertEquals(1, out.length);
        byte[] b = java.nio.file.Files.readAllBytes(out[0].toPath());
        assertEquals(32, le24(b, 24) + 1);
        assertEquals(1000 / 5, le24(b, new String(b, "ISO-8859-1").indexOf("ANMF") + 20));
    }

    @Test
    public void aFileWithoutLengthKeepsStartOff() {
        CutVideoActivity cut = open(CutVideoActivity.class, "cut", new File(tmp.getRoot(), "gone.mp4").getPath());
        assertFalse(cut.findViewById(R.id.confirm).isEnabled());
        assertEquals("", ((EditText) cut.findViewById(R.id.end_time_input)).getText().toString());
    }
}
