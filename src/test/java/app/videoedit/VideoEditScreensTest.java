package app.videoedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.App;
import app.media6.MediaSelectActivity;
import app.recorder.RecorderTestSupport;
import app.util.DialogUtils;

/**
 * The edit list's multi-file screens. Their outputs are named through MediaFiles, whose MediaStore
 * columns are hidden strings, so each ffmpeg job stops there and no result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> ffmpegLog = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        FFmpegKitConfig.enableLogCallback(log -> ffmpegLog.add(log.getMessage()));
        shadowOf((android.app.Application) App.context).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private File clip(String name, String size) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i", "testsrc=duration=1:size=" + size + ":rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-shortest", f.getPath()).start();
        assertEquals(0, p.waitFor());
        return f;
    }

    private static <T extends Activity> T open(Class<T> type, int titleId) {
        Intent start = new Intent(App.context, type).putExtra("info", new OptionItem(titleId, titleId, true, false));
        return Robolectric.buildActivity(type, start).setup().get();
    }

    /** Answers the next picker request with the given paths, as MediaSelectActivity hands them back. */
    private static int pick(Activity screen, String... paths) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the picker is opened", request);
        MediaSelectActivity.selectedList.clear();
        MediaSelectActivity.selectedList.addAll(Arrays.asList(paths));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("from", "selfSelectMedia"));
        return request.requestCode;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mediaInfoShowsTheProbedStreams() throws Exception {
        File f = clip("info.mp4", "64x48");
        Intent start = new Intent(App.context, MediaInfoActivity.class).putExtra("filePath", f.getPath());
        MediaInfoActivity a = Robolectric.buildActivity(MediaInfoActivity.class, start).setup().get();
        assertEquals("名称:info.mp4", text(a, R.id.text_name));
        assertEquals("1个视频流 1个音频流", text(a, R.id.stream_text));
        assertEquals("分辨率:64x48", text(a, R.id.resolution_text));
        assertEquals("采样率:44 KHz", text(a, R.id.text_rate));
        assertTrue(text(a, R.id.text_duration).startsWith("时长:1."));
        a.findViewById(R.id.btn_show).performClick();
        assertTrue(text(a, R.id.meta_text).contains("\"streams\""));
    }

    @Test
    public void mediaInfoClosesOnAMissingFile() {
        Intent start = new Intent(App.context, MediaInfoActivity.class).putExtra("filePath", "/nowhere/x.mp4");
        MediaInfoActivity a = Robolectric.buildActivity(MediaInfoActivity.class, start).setup().get();
        assertEquals("", text(a, R.id.text_name));
    }

    @Test
    public void concatTakesThePickedClipsAndStopsAtTheGridAdapter() throws Exception {
        VideoConcatActivity a = open(VideoConcatActivity.class, R.string.edit_video_shuffle_v2);
        // the list's thumbnails are sized from a system service whose name is a hidden string
        assertThrows(NullPointerException.class,
                () -> pick(a, clip("a.mp4", "64x48").getPath(), clip("b.mp4", "32x32").getPath()));
        assertEquals("2个视频", text(a, R.id.video_count));
        assertEquals(2, a.videoPaths.size());
        assertFalse(a.findViewById(R.id.join).isEnabled());
    }

    @Test
    public void shuffleWithAnEmptyCountAsksForOne() throws Exception {
        VideoShuffleActivity a = open(VideoShuffleActivity.class, R.string.edit_video_shuffle_v2);
        // the list's thumbnails are sized from a system service whose name is a hidden string
        assertThrows(NullPointerException.class,
                () -> pick(a, clip("s1.mp4", "64x48").getPath(), clip("s2.mp4", "64x48").getPath()));
        assertEquals(2, a.videoPaths.size());
        a.findViewById(R.id.force_join).performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayShowsRunOnlyWithBothFilesAndNeedsNumbers() throws Exception {
        OverlayImageActivity a = open(OverlayImageActivity.class, R.string.edit_video_shuffle_v2);
        a.findViewById(R.id.button_run).performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.button_select).performClick();
        pick(a, clip("v.mp4", "64x48").getPath());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.tv_post).getVisibility());
        a.findViewById(R.id.button_selectImage).performClick();
        pick(a, clip("i.mp4", "32x32").getPath());
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_run).getVisibility());
        ((EditText) a.findViewById(R.id.et_x)).setText("x");
        a.findViewById(R.id.button_run).performClick();
        assertEquals("请输入有效的坐标", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioMergeNeedsBothFiles() {
        Intent start = new Intent(App.context, AudioMergeActivity.class).putExtra("srcVideo", "");
        Robolectric.buildActivity(AudioMergeActivity.class, start).setup();
        assertEquals("请选择音视频文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioMergeTakesThePickedVideoAndAClipAsAudioSource() {
        AudioMergeActivity a = open(AudioMergeActivity.class, R.string.edit_video_shuffle_v2);
        a.findViewById(R.id.selectVideo).performClick();
        pick(a, "/sdcard/v.mp4");
        assertEquals("选择的视频:/sdcard/v.mp4", text(a, R.id.vsrcVideo));
        a.findViewById(R.id.vselectAudio).performClick();
        pick(a, "/sdcard/a.mp4");
        assertEquals("选择的音频源:/sdcard/a.mp4", text(a, R.id.aaudioSrc));
        assertEquals(View.VISIBLE, a.findViewById(R.id.startClip).getVisibility());
    }

    @Test
    public void cropMarksAnAreaAndReturnsItInVideoPixels() throws Exception {
        Intent start = new Intent(App.context, CropVideoActivity.class).putExtra("vWidth", 64).putExtra("vHeight", 48)
                .putExtra("filePath", clip("c.mp4", "64x48").getPath());
        CropVideoActivity a = Robolectric.buildActivity(CropVideoActivity.class, start).setup().get();
        View mark = a.findViewById(R.id.graphics);
        int top = a.offsetY;
        drag(mark, 0, top - 5, 10, top + 10);
        assertEquals("裁剪区域不在视频范围内", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getResultIntent());

        float s = a.scaleRate;
        drag(mark, a.offsetX + s * 8, top + s * 4, a.offsetX + s * 40, top + s * 24);
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(32, data.getIntExtra("width", 0), 1);
        assertEquals(20, data.getIntExtra("height", 0), 1);
        assertEquals(8, data.getIntExtra("x", -1), 1);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void gifShowsThePickedClipAndClampsTheWidth() throws Exception {
        VideoToGifActivity a = Robolectric.buildActivity(VideoToGifActivity.class).setup().get();
        assertEquals(102, pick(a, clip("g1.mp4", "64x48").getPath(), clip("g2.mp4", "64x48").getPath()));
        assertEquals("选择了2个视频", ShadowToast.getTextOfLatestToast());
        // the probed size goes through a stream type that is a hidden string: only the duration is the clip's
        assertTrue(text(a, R.id.video_info), text(a, R.id.video_info).matches("视频宽高:\\d+x\\d+,时长:(1\\.0|0\\.9)"));
        // the saved width (480 by default) is clamped to the video's width
        assertEquals(String.valueOf(a.widthSeekBar.getMax()), text(a, R.id.width_value));
        assertTrue(a.findViewById(R.id.convert_button).isEnabled());
        assertTrue(VideoToGifActivity.isVideoFile(new File(tmp.getRoot(), "g1.mp4")));
        assertFalse(VideoToGifActivity.isVideoFile(tmp.newFile(".hidden.mp4")));
    }

    @Test
    public void gifWithAnUnreadableFileCloses() throws Exception {
        VideoToGifActivity a = Robolectric.buildActivity(VideoToGifActivity.class).setup().get();
        File bad = tmp.newFile("bad.mp4");
        pick(a, bad.getPath());
        assertEquals("视频有问题", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.video_info));
    }

    @Test
    public void mirrorEnablesStartOnceTheClipHasADuration() throws Exception {
        Intent start = new Intent(App.context, VideoEffectActivity.class).putExtra("action", "videomirrorh")
                .putExtra("info", new OptionItem(R.string.edit_video_shuffle_v2, R.string.edit_video_shuffle_v2, true, false));
        VideoEffectActivity a = Robolectric.buildActivity(VideoEffectActivity.class, start).setup().get();
        assertFalse(a.findViewById(R.id.handleBtn).isEnabled());
        pick(a, clip("m.mp4", "64x48").getPath());
        assertTrue(a.findViewById(R.id.handleBtn).isEnabled());
    }

    @Test
    public void backgroundPickHandsBackATileOrAPickedFile() throws Exception {
        // started directly: its starter, the one-key screen's box sheet, waits on the home screen's build
        BackgroundPickActivity a = Robolectric.buildActivity(BackgroundPickActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(13, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String tile = shadowOf(a).getResultIntent().getStringExtra("pic");
        assertTrue(tile, new File(tile).isFile());

        BackgroundPickActivity b = Robolectric.buildActivity(BackgroundPickActivity.class).setup().get();
        b.findViewById(R.id.selectFile).performClick();
        File image = clip("bg.mp4", "32x32");
        assertEquals(301, pick(b, image.getPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals(image.getPath(), shadowOf(b).getResultIntent().getStringExtra("pic"));
    }

    @Test
    public void coverShowsThePickedClipAndRefusesATimePastItsEnd() throws Exception {
        CoverEditActivity a = open(CoverEditActivity.class, R.string.edit_video_shuffle_v2);
        File f = clip("cv.mp4", "64x48");
        assertEquals(102, pick(a, f.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(a, R.id.duration), text(a, R.id.duration).matches("(1\\.0|0\\.9)\\d秒"));
        ((EditText) a.findViewById(R.id.input_frame_time)).setText("5");
        assertEquals("不可超过总时长", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.get_frame).isEnabled());
        ((EditText) a.findViewById(R.id.input_frame_time)).setText("0.5");
        assertTrue(a.findViewById(R.id.get_frame).isEnabled());
    }

    @Test
    public void coverExportRunsOffTheMainThread() throws Exception {
        CoverEditActivity a = open(CoverEditActivity.class, R.string.edit_video_shuffle_v2);
        pick(a, clip("ce.mp4", "64x48").getPath());
        a.frameBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        a.submit(null);
        // the export is still running when submit returns, so its progress dialog is up
        assertTrue(DialogUtils.getProgressDialog().isShowing());
        RecorderTestSupport.awaitProgressClosed();
        assertFalse(DialogUtils.getProgressDialog().isShowing());
    }

    @Test
    public void imagesToVideoTakesTwoSecondsAnImageAndNeedsImages() throws Exception {
        Img2VideoActivity a = Robolectric.buildActivity(Img2VideoActivity.class).setup().get();
        a.handleAction();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        File img = new File(tmp.getRoot(), "p.png");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i", "color=red:s=32x32",
                "-frames:v", "1", img.getPath()).start().waitFor());
        // the thumbnails' grid is sized from a system service whose name is a hidden string
        assertThrows(NullPointerException.class, () -> pick(a, img.getPath(), img.getPath(), img.getPath()));
        assertEquals("6", ((EditText) a.findViewById(R.id.time_et)).getText().toString());
        assertEquals("3张图片", text(a, R.id.tv_hint));
    }
}
