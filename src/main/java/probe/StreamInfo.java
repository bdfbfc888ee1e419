package probe;

import com.arthenica.ffmpegkit.StreamInformation;

/**
 * One stream of a media file.
 */
public class StreamInfo {
    private final StreamInformation stream;

    StreamInfo(StreamInformation stream) {
        this.stream = stream;
    }

    /** "video", "audio", ... */
    public String getType() {
        return stream.getType();
    }

    /** Average frame rate as a fraction, e.g. "30/1". */
    public String getFrameRate() {
        return stream.getAverageFrameRate();
    }

    /** Codec, pixel format and picture size, e.g. "h264 yuv420p 1280x720". */
    public String getDetail() {
        return stream.getCodec() + " " + stream.getFormat() + " " + stream.getWidth() + "x" + stream.getHeight();
    }
}
