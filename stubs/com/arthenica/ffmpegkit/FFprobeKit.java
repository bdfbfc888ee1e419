// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFprobeKit: reads a media file's information with
// this machine's ffprobe (JSON of -show_format -show_streams).
package com.arthenica.ffmpegkit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFprobeKit {

    private FFprobeKit() {
    }

    public static MediaInformationSession getMediaInformation(String path) {
        StringBuilder out = new StringBuilder();
        int rc = FFmpegKitConfig.runProcess(Arrays.asList("ffprobe", "-v", "quiet", "-print_format", "json",
                "-show_format", "-show_streams", "-i", path), line -> out.append(line).append('\n'));
        MediaInformation information = null;
        if (rc == ReturnCode.SUCCESS) {
            try {
                JSONObject json = new JSONObject(out.toString());
                List<StreamInformation> streams = new ArrayList<>();
                JSONArray array = json.optJSONArray("streams");
                for (int i = 0; array != null && i < array.length(); i++) {
                    streams.add(new StreamInformation(array.getJSONObject(i)));
                }
                information = new MediaInformation(json, streams);
            } catch (JSONException ignored) {
            }
        }
        return new MediaInformationSession(new ReturnCode(rc), information);
    }
}
