package shared.app.core.feature.editor.tool;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;

import java.util.Locale;

import media.MediaInfoUtil;

/**
 * Media facts and ffmpeg commands of the one-key, filter and recording screens.
 */
public class MediaUtils {

    public static long getDuration(String path) {
        return MediaInfoUtil.getDuration(path);
    }

    public static int[] getVideoSize(String path) {
        return MediaInfoUtil.getVideoSize(path);
    }

    /** Overall bitrate in bits per second. */
    public static long getBitRate(String path) {
        return MediaInfoUtil.getBitrate(android.net.Uri.fromFile(new java.io.File(path)));
    }

    public static float getFrameRate(String path) {
        return MediaInfoUtil.getFrameRate(path);
    }

    private static boolean hasStream(String path, String type) {
        MediaInformation info = FFprobeKit.getMediaInformation(path).getMediaInformation();
        if (info != null && info.getStreams() != null) {
            for (StreamInformation s : info.getStreams()) {
                if (type.equals(s.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the file has both picture and sound. */
    public static boolean isPlayable(String path) {
        return hasStream(path, "video") && hasStream(path, "audio");
    }

    /** Whether the file holds sound without a picture. */
    public static boolean isFragment(String path) {
        return !hasStream(path, "video") && hasStream(path, "audio");
    }

    /** The first file's picture with the second file's sound. */
    public static String[] buildMergeCommand(String picture, String sound, String output) {
        return MediaInfoUtil.merge(picture, sound, output);
    }

    public static String[] buildCropCommand(String input, String output, int width, int height, int x, int y) {
        return MediaInfoUtil.crop(input, output, width, height, x, y);
    }

    private static String quoted(String path) {
        return "\"" + path + "\"";
    }

    /** The input through a video filter (none when empty). */
    public static String buildFilterCmd(String input, String filter, String output) {
        return "-y -i " + quoted(input) + (filter == null || filter.isEmpty() ? "" : " -vf " + quoted(filter))
                + " -c:v libx264 -pix_fmt yuv420p -c:a copy " + quoted(output);
    }

    /**
     * Cropped to width x height (centred), at a bitrate (bits/s), from start (seconds) for duration
     * (milliseconds), turned half a turn when rotate is set.
     */
    public static String buildSuperCmd(String input, int width, int height, int bitrate, float start, float duration,
                                       boolean rotate, String output) {
        String filter = "crop=" + width / 2 * 2 + ":" + height / 2 * 2 + (rotate ? ",hflip,vflip" : "");
        return String.format(Locale.US, "-y -ss %.3f -t %.3f -i %s -vf %s -c:v libx264 -pix_fmt yuv420p -b:v %d -c:a aac %s",
                start, duration / 1000, quoted(input), quoted(filter), bitrate, quoted(output));
    }

    /** As buildSuperCmd, with a brightness change (-1..1, none when empty) and sharpening. */
    public static String buildOneKeyCmd(String input, int width, int height, int bitrate, float start, float duration,
                                        boolean rotate, String brightness, String output, boolean sharpen) {
        String filter = "crop=" + width / 2 * 2 + ":" + height / 2 * 2 + (rotate ? ",hflip,vflip" : "")
                + (brightness == null || brightness.isEmpty() ? "" : ",eq=brightness=" + brightness)
                + (sharpen ? ",unsharp" : "");
        return String.format(Locale.US, "-y -ss %.3f -t %.3f -i %s -vf %s -c:v libx264 -pix_fmt yuv420p -b:v %d -c:a aac %s",
                start, duration / 1000, quoted(input), quoted(filter), bitrate, quoted(output));
    }
}
