package probe;

import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * A media file's duration, bitrate and streams, as ffprobe read them.
 */
public class MediaInfo2 {
    private final MediaInformation information;

    MediaInfo2(MediaInformation information) {
        this.information = information;
    }

    public List<StreamInfo> getStreams() {
        List<StreamInfo> streams = new ArrayList<>();
        for (StreamInformation s : information.getStreams()) {
            streams.add(new StreamInfo(s));
        }
        return streams;
    }

    /** Bitrate in bits per second, as text. */
    public String getBitrate() {
        return information.getBitrate();
    }

    /** Duration in milliseconds. */
    public Long getDuration() {
        String duration = information.getDuration();
        return duration == null ? 0L : (long) (Double.parseDouble(duration) * 1000);
    }
}
