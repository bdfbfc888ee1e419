package n;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;

/**
 * Reads a file's video stream with ffprobe.
 */
public class MediaInfoParser {

    public static MediaInfo parse(String path) {
        MediaInformation info = FFprobeKit.getMediaInformation(path).getMediaInformation();
        if (info != null && info.getStreams() != null) {
            for (StreamInformation stream : info.getStreams()) {
                if ("video".equals(stream.getType()) && stream.getDisplayAspectRatio() != null) {
                    return new MediaInfo(stream.getDisplayAspectRatio());
                }
            }
        }
        return new MediaInfo("");
    }
}
