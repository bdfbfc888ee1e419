package base.lib.app.editor.media.tool;

import java.io.File;
import java.util.Locale;

import media.MediaInfoUtil;

/**
 * ffmpeg commands of the watermark and frame-dropping screens.
 */
public class FFmpegCommands {

    /** Whether media can be processed with ffmpeg here. */
    public static boolean isEnabled() {
        return true;
    }

    /** Duration in milliseconds. */
    public static long probeInfo(String path) {
        return MediaInfoUtil.getDuration(path);
    }

    /** Frames per second of the video. */
    public static int getFrameCount(String path) {
        return MediaInfoUtil.getFrameRate(path);
    }

    /** The picture shown over the video (top left) from begin to end seconds. */
    public static String[] addWatermark(String video, String output, String image, int begin, int end) {
        return new String[]{"-y", "-i", video, "-i", image, "-filter_complex",
                String.format(Locale.US, "overlay=10:10:enable='between(t,%d,%d)'", begin, end),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    /** The video's frames, fps per second, as folder/1.jpg, 2.jpg, ... with numbers zero-padded so name order is frame order. */
    public static String[] extractFrames(String video, String folder, int fps) {
        int digits = String.valueOf(probeInfo(video) * fps / 1000 + 2).length();
        return new String[]{"-y", "-i", video, "-r", String.valueOf(fps), "-q:v", "2", new File(folder, "%0" + digits + "d.jpg").getPath()};
    }

    /** The folder's JPEG pictures, in name order, as a video at fps pictures per second. */
    public static String[] framesToVideo(String folder, String output, float fps) {
        return new String[]{"-y", "-framerate", String.format(Locale.US, "%.3f", fps), "-pattern_type", "glob",
                "-i", new File(folder, "*.jpg").getPath(), "-c:v", "libx264", "-pix_fmt", "yuv420p", output};
    }

    /** The first file's picture with the second file's sound. */
    public static String[] merge(String picture, String sound, String output) {
        return MediaInfoUtil.merge(picture, sound, output);
    }
}
