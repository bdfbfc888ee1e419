package core.video.app.util;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;

/**
 * Whether a file is media ffprobe can read.
 */
public class MediaInfo {

    /** The file's container format names, or "" when it isn't media. */
    public static String getInfo(String path) {
        MediaInformation info = FFprobeKit.getMediaInformation(path).getMediaInformation();
        return info == null || info.getFormat() == null ? "" : info.getFormat();
    }
}
