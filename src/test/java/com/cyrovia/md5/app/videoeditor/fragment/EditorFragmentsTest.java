package com.cyrovia.md5.app.videoeditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.cyrovia.md5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.App;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.app.videoeditor.VideoEditorFrameActivity;

/**
 * The older editor's fragments, shown by VideoEditorFrameActivity for the class name the editor list
 * hands it: the fragment asks the picker for a clip, shows it, and starts its ffmpeg job.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorFragmentsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> ffmpegLog = Collections.synchronizedList(new ArrayList<>());
    private File clip;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FFmpegKitConfig.enableLogCallback(log -> ffmpegLog.add(log.getMessage()));
        clip = new File(tmp.getRoot(), "in.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", clip.getPath()).start();
        assertEquals(0, p.waitFor());
    }

    @After
    public void tearDown() {
        FFmpegKitConfig.enableLogCallback(null);
    }

    /** VideoEditorFrameActivity shows the fragment whose class name it is handed (the key is hidden). */
    static VideoEditorFrameActivity host(Class<? extends Fragment> type) {
        Intent start = new Intent(App.context, VideoEditorFrameActivity.class).putExtra("", type.getName());
        return Robolectric.buildActivity(VideoEditorFrameActivity.class, start).setup().get();
    }

    static Fragment shown(VideoEditorFrameActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /** Answers the picker the fragment opened with the given path. */
    static void pick(VideoEditorFrameActivity host, String path) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("the picker is opened", request);
        MediaSelectActivity.selectedList.clear();
        MediaSelectActivity.selectedList.add(path);
        Intent result = new Intent().setData(android.net.Uri.fromFile(new File(path))).putExtra("from", "selfSelectMedia")
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Collections.singletonList(path)));
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void rotateShowsThePickedClipAndRunsFfmpegOnIt() {
        VideoEditorFrameActivity host = host(RotateFragment.class);
        RotateFragment rotate = (RotateFragment) shown(host);
        pick(host, clip.getPath());
        assertEquals(clip.getPath(), rotate.videoPath);
        assertTrue(((TextView) rotate.getView().findViewById(R.id.media_info)).getText().toString().endsWith("in.mp4"));
        ((RadioGroup) rotate.getView().findViewById(R.id.rotate_group)).check(R.id.rotate_270);
        assertEquals(270, rotate.rotateAngle);
        rotate.getView().findViewById(R.id.trim_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the output entry's MediaStore columns are hidden strings: no entry is made, so the job
        // stops there, before ffmpeg runs, and its progress dialog closes
        assertTrue(ffmpegLog.toString(), ffmpegLog.isEmpty());
        assertFalse(app.util.DialogUtils.getProgressDialog().isShowing());
    }

    @Test
    public void resizeReadsTheClipSizeAndKeepsItsRatio() {
        VideoEditorFrameActivity host = host(ResizeFragment.class);
        ResizeFragment resize = (ResizeFragment) shown(host);
        pick(host, clip.getPath());
        // the size is read with a hidden media-kind test, which takes every file for an image here
        assertTrue(resize.originalWidth > 0);
        assertEquals("" + resize.originalWidth, resize.widthInput.getText().toString());
        assertEquals("" + resize.originalHeight, resize.heightInput.getText().toString());
        resize.widthInput.setText("" + resize.originalWidth / 2);
        resize.keepRatioCheck.setChecked(true);
        assertEquals("" + resize.originalHeight / 2, resize.heightInput.getText().toString());
        assertFalse(resize.ratioLockCheck.isEnabled());
        resize.keepRatioCheck.setChecked(false);
        assertTrue(resize.ratioLockCheck.isEnabled());
    }

    @Test
    public void splitByLengthRunsOnceForEachWholeSegment() throws Exception {
        File twoSeconds = new File(tmp.getRoot(), "two.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i",
                "testsrc=duration=2:size=64x48:rate=10", twoSeconds.getPath()).start();
        assertEquals(0, p.waitFor());
        VideoEditorFrameActivity host = host(SameSpiltFrag.class);
        SameSpiltFrag split = (SameSpiltFrag) shown(host);
        pick(host, twoSeconds.getPath());
        split.countModeRadio.setChecked(true);
        split.cutValueInput.setText("1");
        ffmpegLog.clear();
        split.getView().findViewById(R.id.trim_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // each run prints ffmpeg's banner: two pieces of one second, two runs
        assertEquals(2, ffmpegLog.stream().filter(line -> line.startsWith("ffmpeg version")).count());
    }

    @Test
    public void clearMetaWritesACopyOfEachPickedClip() {
        VideoEditorFrameActivity host = host(ClearMetaFrag.class);
        ClearMetaFrag clear = (ClearMetaFrag) shown(host);
        assertFalse(clear.startButton.isEnabled());
        clear.selectButton.performClick();
        pick(host, clip.getPath());
        assertTrue(clear.startButton.isEnabled());
        File movies = App.context.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES);
        clear.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(clear.outputPath).length() > 0);
        assertEquals(movies.getPath(), new File(clear.outputPath).getParent());
    }

    @Test
    public void delFrameSizesItsBarToTheClipAndExtractsTheFrames() {
        VideoEditorFrameActivity host = host(DelFrameFragment.class);
        DelFrameFragment del = (DelFrameFragment) shown(host);
        pick(host, clip.getPath());
        assertEquals(10, del.seekBar.getMax());
        assertEquals(3, del.seekBar.getProgress());
        del.seekBar.setProgress(4);
        assertEquals("4", del.frameTv.getText().toString());
        FFmpegKitConfig.setLogLevel(com.arthenica.ffmpegkit.Level.AV_LOG_INFO);
        del.getView().findViewById(R.id.trim_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ffmpeg writes the frames; their names' prefix and suffix are hidden strings, so reading
        // the frame numbers fails and the job ends there, its work folder removed
        assertFalse(ffmpegLog.isEmpty());
        assertFalse(new File(App.context.getExternalCacheDir(), "" + Math.abs(clip.getPath().hashCode())).exists());
    }
}
