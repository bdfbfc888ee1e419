package n;

import java.util.AbstractMap;
import java.util.Map;

/**
 * What the parameter screen reads of a file: its video stream's display aspect ratio.
 */
public class MediaInfo {

    private final String aspectRatio;

    public MediaInfo(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** The video stream's display aspect ratio, as a name and its value ("" when unknown). */
    public Map.Entry<String, String> getStream() {
        return new AbstractMap.SimpleEntry<>("display_aspect_ratio", aspectRatio);
    }
}
