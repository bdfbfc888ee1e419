package com.cyrovia.md5.app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrovia.md5.R;
import com.pellarex.baselib.base.LoadingDialog;
import com.cyrovia.md5.app.media.MyMediaActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.App;
import app.media6.MediaSelectActivity;
import media.MediaInfoUtil;

/**
 * The older editor's screens that EditorEnterActivity opens (its list stops at AliNative's hidden
 * layout, so each is started by intent with the row it passes). The picker's result is handed
 * back as MediaSelectActivity gives it; ffmpeg runs for real on clips made here.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderEditorScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File make(String name, String... source) throws Exception {
        File f = new File(tmp.getRoot(), name);
        String[] head = {"ffmpeg", "-v", "quiet"};
        String[] cmd = Arrays.copyOf(head, head.length + source.length + 1);
        System.arraycopy(source, 0, cmd, head.length, source.length);
        cmd[cmd.length - 1] = f.getPath();
        assertEquals(0, new ProcessBuilder(cmd).start().waitFor());
        return f;
    }

    private File clip(String name) throws Exception {
        return make(name, "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-shortest");
    }

    private File picture(String name) throws Exception {
        return make(name, "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1");
    }

    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent intent = new Intent(App.context, type);
        if (extras != null) intent.putExtras(extras);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    /** Answers the picker the screen opened last with the files. */
    private static ShadowActivity.IntentForResult pick(Activity screen, File... files) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the picker is opened", request);
        MediaSelectActivity.selectedList.clear();
        for (File f : files) MediaSelectActivity.selectedList.add(f.getPath());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("from", "selfSelectMedia"));
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /**
     * Answers the picker; the screens then show the picks with GridImgAdapter, which asks
     * getSystemService for a hidden name and stops there. The paths are taken before that.
     */
    private static void pickToThumbnails(Activity screen, File... files) {
        try {
            pick(screen, files);
            org.junit.Assert.fail("the thumbnails were shown");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("WindowManager"));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent row(java.io.Serializable info) {
        return new Intent().putExtra("", info);
    }

    private static File[] movies() {
        File[] files = App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles((d, n) -> n.endsWith(".mp4"));
        return files == null ? new File[0] : files;
    }

    private static long ms(File f) {
        return MediaInfoUtil.getDuration(f.getPath());
    }

    @Test
    public void compressReencodesThePickedClips() throws Exception {
        CompressActivity screen = start(CompressActivity.class, null);
        screen.findViewById(R.id.action_pick).performClick();
        pick(screen, clip("a.mp4"), clip("b.mp4"));
        assertTrue(screen.compressButton.isEnabled());
        screen.qualityBar.setProgress(100);
        screen.compressButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the gallery copy after it needs a media provider stream Robolectric can't close here: the file stays
        File[] out = movies();
        assertEquals(1, out.length);
        assertTrue(ms(out[0]) > 500);
    }

    @Test
    public void compressThatFailsIsNotShownAsDone() throws Exception {
        CompressActivity screen = start(CompressActivity.class, null);
        screen.findViewById(R.id.action_pick).performClick();
        File gone = clip("a.mp4");
        pick(screen, gone);
        assertTrue(gone.delete());
        screen.compressButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void concatJoinsAsIsOrReencodedAndRefusesAnEmptyPick() throws Exception {
        ContactActivity screen = start(ContactActivity.class, row(new EditInfo(R.string.title_conn_random, 0, 0)));
        pickToThumbnails(screen, clip("a.mp4"), clip("b.mp4"));
        screen.findViewById(R.id.menu_compress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("joined as is: " + ms(new File(screen.outputPath)), ms(new File(screen.outputPath)) > 1500);
        screen.findViewById(R.id.menu_transcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("re-encoded: " + ms(new File(screen.outputPath)), ms(new File(screen.outputPath)) > 1500);
        int made = movies().length;

        screen.selectedPaths.clear();
        screen.findViewById(R.id.menu_compress).performClick();
        assertEquals(made, movies().length);
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void picturesToVideoStretchesThePicturesOverTheLength() throws Exception {
        NImg2VideoActivity screen = start(NImg2VideoActivity.class, null);
        pickToThumbnails(screen, picture("1.png"), picture("2.png"));
        assertEquals("4", screen.durationEdit.getText().toString());
        assertFalse(screen.widthEdit.getText().toString().isEmpty());
        ((CheckBox) screen.findViewById(R.id.stretchCheck)).setChecked(true);
        screen.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long length = ms(new File(screen.outputPath));
        assertTrue("made " + length + " ms", length > 3000);
    }

    @Test
    public void picturesToVideoRefusesNoLengthAndTooShortPictures() throws Exception {
        NImg2VideoActivity screen = start(NImg2VideoActivity.class, null);
        pickToThumbnails(screen, picture("1.png"), picture("2.png"));
        screen.durationEdit.setText("0");
        screen.findViewById(R.id.start).performClick();
        screen.durationEdit.setText("0.2");
        ((CheckBox) screen.findViewById(R.id.stretchCheck)).setChecked(true);
        screen.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", screen.outputPath);
        assertEquals(0, movies().length);
    }

    @Test
    public void saturationFiltersThePickedPicture() throws Exception {
        ImgSaturationActivity screen = start(ImgSaturationActivity.class, null);
        pickToThumbnails(screen, picture("p.png"));
        assertEquals("1", screen.durationEt.getText().toString());
        screen.findViewById(R.id.handleBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(screen.outputPath).length() > 0);
    }

    @Test
    public void watermarkPutsThePictureOnTheClip() throws Exception {
        Watermarkctivity screen = start(Watermarkctivity.class, row(new DemoInfo(R.string.title_conn_random, 0, true, false)));
        screen.findViewById(R.id.selectBtn).performClick();
        pick(screen, clip("a.mp4"));
        assertEquals(View.VISIBLE, screen.filePathTv.getVisibility());
        screen.selectImgView.performClick();
        pick(screen, picture("logo.png"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timeLl).getVisibility());
        screen.findViewById(R.id.handleBtn).performClick();
        assertNull("times left empty are refused", screen.outputPath);
        screen.beginEt.setText("0");
        screen.endEt.setText("1");
        screen.findViewById(R.id.handleBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ms(new File(screen.outputPath)) > 500);
    }

    @Test
    public void watermarkClosesWithoutItsRow() {
        assertTrue(start(Watermarkctivity.class, null).isFinishing());
    }

    @Test
    public void adjustParamWritesTheNewAngleAndAspect() throws Exception {
        AdjustParamActivity screen = start(AdjustParamActivity.class, null);
        screen.findViewById(R.id.btn_select_video).performClick();
        pick(screen, clip("a.mp4"));
        assertEquals("4:3", screen.etAspectRatio.getText().toString());
        assertTrue(screen.btnConvert.isEnabled());
        // only the aspect: the angle stays as the clip has it
        screen.checkboxAspect.setChecked(true);
        screen.etAspectRatio.setText("2");
        screen.btnConvert.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MediaInfoUtil.getVideoRotation(screen.outputPath));
        assertEquals("2:1", n.MediaInfoParser.parse(screen.outputPath).getStream().getValue());

        screen.checkboxAngle.setChecked(true);
        screen.etAngle.setText("90");
        screen.btnConvert.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaInfoUtil.getVideoRotation(screen.outputPath) != 0);
        assertEquals("2:1", n.MediaInfoParser.parse(screen.outputPath).getStream().getValue());
    }

    @Test
    public void coverTakesThePickedPictureAndStopsAtItsHiddenFileName() throws Exception {
        ModifyCoverActivity screen = start(ModifyCoverActivity.class, row(new EditInfo(R.string.title_conn_random, 0, 0)));
        pick(screen, clip("a.mp4"));
        assertEquals(64, screen.videoWidth);
        assertEquals(48, screen.videoHeight);
        screen.startTimeInput.setText(".");
        assertFalse(screen.findViewById(R.id.tv_extract).isEnabled());
        screen.startTimeInput.setText("0.5");
        assertTrue(screen.findViewById(R.id.tv_extract).isEnabled());
        screen.findViewById(R.id.tv_save).performClick();
        assertNull("no frame is grabbed here", screen.coverBitmap);
        screen.findViewById(R.id.tv_select_image).performClick();
        pick(screen, picture("cover.png"));
        for (int i = 0; i < 100 && screen.coverBitmap == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(screen.coverBitmap);
        // the picture is written to the cache under a hidden name, that is to the cache folder itself: it fails
        screen.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, movies().length);
    }

    @Test
    public void randomJoinWritesAShuffledJoin() throws Exception {
        RandomConnactActivity2 screen = start(RandomConnactActivity2.class, row(new EditInfo(R.string.title_conn_random, 0, 0)));
        pickToThumbnails(screen, clip("a.mp4"), clip("b.mp4"), clip("c.mp4"));
        assertEquals(6, screen.calculateVariantCount());
        screen.countEditText.setText("1");
        screen.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // as in compress, the gallery copy can't be made here and the file stays in Movies
        File[] out = movies();
        assertEquals(1, out.length);
        assertTrue(ms(out[0]) > 2500);
        screen.randomButton.performClick();
        assertEquals(RandomConnactActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void randomSettingsJoinThePickedClipsWithTheirSound() throws Exception {
        RandomConnactActivity screen = start(RandomConnactActivity.class,
                row(new EditInfo(R.string.title_conn_random, R.string.title_conn_random, true, false)));
        pickToThumbnails(screen, clip("a.mp4"), clip("b.mp4"));
        String count = screen.countInput.getText().toString();
        screen.countInput.setText("");
        screen.findViewById(R.id.conactButton).performClick();
        assertEquals(0, movies().length);
        screen.countInput.setText(count);
        screen.findViewById(R.id.conactButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] out = movies();
        assertEquals(1, out.length);
        assertTrue(ms(out[0]) > 1500);
    }

    @Test
    public void weddingVideoMakesThePictureVideoAndStopsAtItsHiddenMusicName() throws Exception {
        WedActivity screen = start(WedActivity.class, null);
        pickToThumbnails(screen, picture("1.png"), picture("2.png"));
        ((CheckBox) screen.findViewById(R.id.stretchCheck)).setChecked(true);
        screen.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ms(new File(screen.outputPath)) > 3000);
        // the music file's name is hidden: what it names is the music folder itself, which ffmpeg can't read
        assertEquals(screen.musicDir.getPath(), screen.outputPath3);
    }

    @Test
    public void editorResultShowsTheFilesItIsHanded() throws Exception {
        File a = new File(Environment.getExternalStorageDirectory(), "a.mp4");
        a.getParentFile().mkdirs();
        assertTrue(clip("a.mp4").renameTo(a));
        EditorResultActivity screen = start(EditorResultActivity.class, row(a.getPath()));
        assertTrue(((TextView) screen.findViewById(R.id.rsVideo)).getText().length() > 0);
        screen.findViewById(R.id.rsVideo).performClick();
        // another app is handed the file through the app's file provider
        assertEquals("content", shadowOf(screen).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void mp4ToGifConvertsThePickedClip() throws Exception {
        Mp4ToGifActivity screen = start(Mp4ToGifActivity.class, null);
        pick(screen, clip("a.mp4"));
        assertEquals(64, screen.fpsSeekBar.getMax());
        assertTrue(screen.normalButton.isEnabled());
        // the bar named fps holds the width (its maximum is the clip's), the one named size the rate
        screen.fpsSeekBar.setProgress(32);
        screen.sizeSeekBar.setProgress(5);
        screen.findViewById(R.id.fastButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] gifs = App.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.endsWith(".gif"));
        assertEquals(1, gifs.length);
        assertEquals(32, MediaInfoUtil.getVideoSize(gifs[0].getPath())[0]);
        assertEquals(5, MediaInfoUtil.getFrameRate(gifs[0].getPath()));
        assertEquals(MyMediaActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mp4ToGifReportsAFailedNormalConversion() throws Exception {
        Mp4ToGifActivity screen = start(Mp4ToGifActivity.class, null);
        pick(screen, clip("a.mp4"));
        // the temporary file's extension is hidden, so ffmpeg can't write it: the run ends there
        screen.normalButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LoadingDialog.get());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void mp4ToGifTakesAFolderFromTheChooser() throws Exception {
        Mp4ToGifActivity screen = start(Mp4ToGifActivity.class, null);
        pick(screen, clip("a.mp4"));
        screen.openFolderChooser();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(161, request.requestCode);
        file.chooser.ChooseResult chosen = new file.chooser.ChooseResult();
        chosen.sourceDir = tmp.getRoot().getAbsolutePath();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", chosen));
        // the names it converts are matched against a hidden pattern: none is taken, the clip stays
        assertEquals(1, screen.mediaPaths.size());
    }
}
