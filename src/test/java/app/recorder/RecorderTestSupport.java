package app.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import app.util.DialogUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The device around the recorder screens: the system's screen-capture prompt, a back camera's
 * recording profiles, and a short clip made with ffmpeg standing in for what the screen capture
 * writes.
 */
public final class RecorderTestSupport {
    public static final int CAPTURE_REQUEST = 11;

    public static void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        MediaProjectionManager projection = app.getSystemService(MediaProjectionManager.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(projection.createScreenCaptureIntent().getComponent());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        int[][] sizes = {{CamcorderProfile.QUALITY_480P, 720, 480}, {CamcorderProfile.QUALITY_720P, 1280, 720},
                {CamcorderProfile.QUALITY_1080P, 1920, 1080}};
        for (int[] s : sizes) {
            ShadowCamcorderProfile.addProfile(0, s[0], ShadowCamcorderProfile.createProfile(0, s[0],
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 8000000, 30, s[1], s[2],
                    MediaRecorder.AudioEncoder.AAC, 128000, 44100, 2));
        }
    }

    /** Answers the screen's capture prompt (request code 11) with the given result. */
    public static void answerCapture(Activity activity, int resultCode) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        if (prompt == null || prompt.requestCode != CAPTURE_REQUEST) {
            throw new AssertionError("no screen-capture prompt was started");
        }
        shadowOf(activity).receiveResult(prompt.intent, resultCode, new Intent());
    }

    /**
     * Stand-in for the screen capture, which this host lacks: once started, the recorder's output
     * file holds a real one-second clip, as it would after recording the screen.
     */
    @Implements(MediaRecorder.class)
    public static class CapturingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.copy(make("testsrc=duration=1:size=64x64:rate=10", ".mp4").toPath(), new File(getOutputPath()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A clip (.mp4) or a picture (.png, the first frame) from one of ffmpeg's lavfi sources. */
    public static File make(String source, String suffix) throws Exception {
        File out = File.createTempFile("media", suffix);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", source, "-frames:v", suffix.equals(".png") ? "1" : "300",
                "-pix_fmt", suffix.equals(".png") ? "rgb24" : "yuv420p", out.getPath())
                .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg could not make " + source);
        }
        out.deleteOnExit();
        return out;
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, up to 10 s, for work run off the main thread to close the shared progress dialog. */
    public static void awaitProgressClosed() throws InterruptedException {
        for (int i = 0; i < 200 && DialogUtils.getProgressDialog() != null && DialogUtils.getProgressDialog().isShowing(); i++) {
            Thread.sleep(50);
            idleFor(0);
        }
    }
}
