// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.MediaInformation: ffprobe's "format" section and streams.
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

import java.util.List;

public class MediaInformation {
    private final JSONObject jsonObject;
    private final List<StreamInformation> streams;

    public MediaInformation(JSONObject jsonObject, List<StreamInformation> streams) {
        this.jsonObject = jsonObject;
        this.streams = streams;
    }

    public String getFormat() {
        return getStringFormatProperty("format_name");
    }

    /** Duration in seconds ("seconds.microseconds"). */
    public String getDuration() {
        return getStringFormatProperty("duration");
    }

    /** Bitrate in bits/s. */
    public String getBitrate() {
        return getStringFormatProperty("bit_rate");
    }

    public JSONObject getTags() {
        JSONObject format = jsonObject.optJSONObject("format");
        return format == null ? null : format.optJSONObject("tags");
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }

    public String getStringFormatProperty(String key) {
        JSONObject format = jsonObject.optJSONObject("format");
        return format != null && format.has(key) ? format.optString(key) : null;
    }

    public JSONObject getAllProperties() {
        return jsonObject;
    }
}
