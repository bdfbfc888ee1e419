package app.videoedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import app.App;
import app.media.MediaTabActivity;
import app.media6.MediaSelectActivity;
import app.util.DialogUtils;
import file.chooser.ChooseResult;

/**
 * The single-file tools of the edit list: pick a file, see its duration, start one ffmpeg job.
 * Each job names its output through MediaFiles, whose MediaStore columns are hidden strings: no
 * output entry is made, so every job stops there, before ffmpeg runs, and no result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTaskActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> ffmpegLog = Collections.synchronizedList(new ArrayList<>());
    private File clip;

    @Before
    public void setUp() throws Exception {
        FFmpegKitConfig.enableLogCallback(log -> ffmpegLog.add(log.getMessage()));
        // the progress dialog is static and outlives the screens of earlier tests
        DialogUtils.progressDialog = null;
        shadowOf((Application) App.context).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        clip = new File(tmp.getRoot(), "in.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", clip.getPath()).start();
        assertEquals(0, p.waitFor());
    }

    /** Starts a tool the way the edit list does (the clicked row as "info"), then answers its picker. */
    private <T extends Activity> T open(Class<T> type, int titleId, String picked) {
        Intent start = new Intent(App.context, type).putExtra("info", new OptionItem(titleId, titleId, true, false));
        T screen = Robolectric.buildActivity(type, start).setup().get();
        pick(screen, picked);
        return screen;
    }

    /** The picker's answer: MediaPicker's picked Uri, or MediaSelectActivity's own selection. */
    private static int pick(Activity screen, String path) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the picker is opened", request);
        MediaSelectActivity.selectedList.clear();
        MediaSelectActivity.selectedList.add(path);
        Intent result = new Intent().putExtra("from", "selfSelectMedia").setData(android.net.Uri.fromFile(new File(path)));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        return request.requestCode;
    }

    private void startAndAssertStopped(Activity screen, int buttonId) {
        View button = screen.findViewById(buttonId);
        assertTrue(button.isEnabled());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a job run off the main thread reports back through the main looper
        for (int i = 0; i < 100 && DialogUtils.getProgressDialog().isShowing(); i++) {
            LockSupport.parkNanos(50_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ffmpegLog.toString(), ffmpegLog.isEmpty());
        assertFalse(DialogUtils.getProgressDialog().isShowing());
        for (Intent i; (i = shadowOf((Application) App.context).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaTabActivity.class.getName(), String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void cutVideoShowsFileAndDurationThenStopsAtTheOutputEntry() {
        MediaTaskActivity screen = open(MediaTaskActivity.class, 2131820681, clip.getPath());
        assertTrue(text(screen, R.id.filePathTv).contains(clip.getPath()));
        assertEquals("1.0", text(screen, R.id.endEt));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timeLl).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.quickCutBtn).getVisibility());
        startAndAssertStopped(screen, R.id.handleBtn);
    }

    @Test
    public void cutVideoWithAnEmptyEndTimeShowsAMessageAndRunsNothing() {
        MediaTaskActivity screen = open(MediaTaskActivity.class, 2131820681, clip.getPath());
        ((TextView) screen.findViewById(R.id.endEt)).setText("");
        screen.findViewById(R.id.handleBtn).performClick();
        assertEquals("请输入有效的时间", ShadowToast.getTextOfLatestToast());
        assertTrue(ffmpegLog.isEmpty());
    }

    @Test
    public void cutAudioAsksForAudioAndUnreadableFileKeepsStartOff() throws Exception {
        Intent start = new Intent(App.context, MediaTaskActivity.class)
                .putExtra("info", new OptionItem(2131820680, 2131820622, false, true));
        MediaTaskActivity audio = Robolectric.buildActivity(MediaTaskActivity.class, start).setup().get();
        assertEquals("选择音频文件", ShadowToast.getTextOfLatestToast());
        File notMedia = tmp.newFile("notes.txt");
        try (FileWriter w = new FileWriter(notMedia)) {
            w.write("not a clip");
        }
        assertEquals(101, pick(audio, notMedia.getPath()));
        assertEquals(View.GONE, audio.findViewById(R.id.quickCutBtn).getVisibility());
        assertFalse(audio.findViewById(R.id.handleBtn).isEnabled());
        assertEquals("", text(audio, R.id.endEt));
    }

    @Test
    public void compressAndEnlargeKeepTheirRatioInBounds() {
        CompressActivity compress = open(CompressActivity.class, 2131820685, clip.getPath());
        SeekBar bar = compress.findViewById(R.id.img_seek);
        assertEquals(20, bar.getProgress());
        assertEquals("压缩20%", text(compress, R.id.handleBtn));
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 0, true);
        assertEquals(1, bar.getProgress());
        assertEquals("压缩1%", text(compress, R.id.handleBtn));
        assertTrue(compress.sizeLabel.getText().toString().startsWith("原文件大小："));
        startAndAssertStopped(compress, R.id.handleBtn);

        EnlargeActivity enlarge = open(EnlargeActivity.class, 2131820926, clip.getPath());
        bar = enlarge.findViewById(R.id.img_seek);
        assertEquals("增大2倍", text(enlarge, R.id.handleBtn));
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        assertEquals(10, bar.getProgress());
        assertEquals("增大1倍", text(enlarge, R.id.handleBtn));
        startAndAssertStopped(enlarge, R.id.handleBtn);
    }

    @Test
    public void speedRunsOnlyAfterTheBarIsMoved() {
        SpeedActivity screen = open(SpeedActivity.class, 2131820684, clip.getPath());
        Button start = screen.findViewById(R.id.handleBtn);
        start.performClick();
        assertEquals("请拖动进度条以改变视频播放速度", ShadowToast.getTextOfLatestToast());
        assertNull(DialogUtils.getProgressDialog());
        SeekBar bar = screen.findViewById(R.id.img_seek);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
        assertEquals(5, bar.getProgress());
        assertTrue(start.getText().toString().endsWith("(0.5)"));
        startAndAssertStopped(screen, R.id.handleBtn);
    }

    @Test
    public void oneCommandToolsStartAfterThePick() {
        Object[][] tools = {{TranscodeActivity.class, 2131821083}, {VideoConvertActivity.class, 2131820686},
                {AudioExtractActivity.class, 2131820678}, {TsRemuxActivity.class, 2131820840},
                {VideoTaskPage.class, 2131820839}, {AudioTaskPage.class, 2131820544},
                {AudioExtractActivity2.class, 2131820838}};
        for (Object[] tool : tools) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) tool[0], (Integer) tool[1], clip.getPath());
            assertTrue(tool[0].toString(), text(screen, R.id.filePathTv).contains(clip.getPath()));
            startAndAssertStopped(screen, R.id.handleBtn);
        }
    }

    @Test
    public void tsToMp4RunsAtOnceWithAPathElseOpensTheChooser() {
        Intent withPath = new Intent(App.context, TsToMp4Activity.class).putExtra("filePath", clip.getPath());
        TsToMp4Activity direct = Robolectric.buildActivity(TsToMp4Activity.class, withPath).setup().get();
        assertTrue(text(direct, R.id.path).contains(clip.getPath()));
        assertFalse(DialogUtils.getProgressDialog().isShowing());
        assertTrue(ffmpegLog.isEmpty());

        TsToMp4Activity chooser = Robolectric.buildActivity(TsToMp4Activity.class).setup().get();
        assertEquals("选择ts文件", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(166, request.requestCode);
        ChooseResult chosen = new ChooseResult();
        chosen.selectedPath = clip.getPath();
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", chosen));
        assertTrue(text(chooser, R.id.path).contains(clip.getPath()));
        startAndAssertStopped(chooser, R.id.ok);
    }

    @Test
    public void gifToolsShowTheClipThenStart() {
        SingleVideoToGifActivity gif = Robolectric.buildActivity(SingleVideoToGifActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(102, pick(gif, clip.getPath()));
        assertTrue(text(gif, R.id.video_info).endsWith("时长:1.0"));
        startAndAssertStopped(gif, R.id.convert_button);

        VideoAudioCopyActivity copy = Robolectric.buildActivity(VideoAudioCopyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        pick(copy, clip.getPath());
        assertEquals(View.VISIBLE, copy.findViewById(R.id.tip_text).getVisibility());
        startAndAssertStopped(copy, R.id.convert_button);
    }

    @Test
    public void transcodeShowsTheProbedBitrate() {
        VideoTranscodeActivity screen = Robolectric.buildActivity(VideoTranscodeActivity.class).setup().get();
        screen.findViewById(R.id.tv_select).performClick();
        assertEquals(0x66, pick(screen, clip.getPath()));
        String bitrate = ((EditText) screen.findViewById(R.id.bit_rate)).getText().toString();
        assertTrue(Long.parseLong(bitrate) > 0);
        assertTrue(text(screen, R.id.video_info).endsWith("码率:" + bitrate));
        startAndAssertStopped(screen, R.id.ok);
    }
}
