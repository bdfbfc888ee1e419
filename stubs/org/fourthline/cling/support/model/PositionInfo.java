// Stand-in for Cling 2.1 (org.fourthline.cling): the GetPositionInfo result; times are "HH:MM:SS" strings.
package org.fourthline.cling.support.model;

import java.util.Locale;

public class PositionInfo {
    private final long track;
    private final String trackDuration;
    private final String trackMetaData;
    private final String trackURI;
    private final String relTime;

    public PositionInfo() {
        this(0, "00:00:00", "NOT_IMPLEMENTED", "", "00:00:00");
    }

    public PositionInfo(long track, String trackMetaData, String trackURI) {
        this(track, "00:00:00", trackMetaData, trackURI, "00:00:00");
    }

    /** The track of copy at a new relative time and duration, both in seconds. */
    public PositionInfo(PositionInfo copy, long relativeTimeSeconds, long trackDurationSeconds) {
        this(copy.track, toTimeString(trackDurationSeconds), copy.trackMetaData, copy.trackURI,
                toTimeString(relativeTimeSeconds));
    }

    public PositionInfo(long track, String trackDuration, String trackMetaData, String trackURI, String relTime) {
        this.track = track;
        this.trackDuration = trackDuration;
        this.trackMetaData = trackMetaData;
        this.trackURI = trackURI;
        this.relTime = relTime;
    }

    public static String toTimeString(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public long getTrack() {
        return track;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackMetaData() {
        return trackMetaData;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getRelTime() {
        return relTime;
    }
}
