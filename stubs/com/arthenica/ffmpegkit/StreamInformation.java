// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.StreamInformation: one stream of ffprobe's output.
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class StreamInformation {
    private final JSONObject jsonObject;

    public StreamInformation(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** "video", "audio", ... */
    public String getType() {
        return getStringProperty("codec_type");
    }

    public String getCodec() {
        return getStringProperty("codec_name");
    }

    /** Pixel format. */
    public String getFormat() {
        return getStringProperty("pix_fmt");
    }

    public Long getWidth() {
        return getNumberProperty("width");
    }

    public Long getHeight() {
        return getNumberProperty("height");
    }

    public String getBitrate() {
        return getStringProperty("bit_rate");
    }

    public String getSampleRate() {
        return getStringProperty("sample_rate");
    }

    public String getChannelLayout() {
        return getStringProperty("channel_layout");
    }

    public String getSampleAspectRatio() {
        return getStringProperty("sample_aspect_ratio");
    }

    public String getDisplayAspectRatio() {
        return getStringProperty("display_aspect_ratio");
    }

    /** Average frame rate as a fraction, e.g. "30/1". */
    public String getAverageFrameRate() {
        return getStringProperty("avg_frame_rate");
    }

    public JSONObject getTags() {
        return jsonObject.optJSONObject("tags");
    }

    public String getStringProperty(String key) {
        return jsonObject.has(key) ? jsonObject.optString(key) : null;
    }

    public Long getNumberProperty(String key) {
        return jsonObject.has(key) ? jsonObject.optLong(key) : null;
    }

    public JSONObject getAllProperties() {
        return jsonObject;
    }
}
