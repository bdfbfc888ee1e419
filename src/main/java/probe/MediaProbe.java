package probe;

import com.arthenica.ffmpegkit.FFprobeKit;

/**
 * Reads a media file's information with ffprobe.
 */
public class MediaProbe {
    private final MediaInfo2 info;

    private MediaProbe(MediaInfo2 info) {
        this.info = info;
    }

    public static MediaProbe getMediaInformation(String path) {
        com.arthenica.ffmpegkit.MediaInformation information = FFprobeKit.getMediaInformation(path).getMediaInformation();
        return new MediaProbe(information == null ? null : new MediaInfo2(information));
    }

    /** The information, or null when the file can't be read. */
    public MediaInfo2 getMediaInformation() {
        return info;
    }

    public MediaInfo2 getInfo() {
        return info;
    }
}
