// Stand-in for MobileFFmpeg's com.arthenica.mobileffmpeg.Statistics: progress of the running ffmpeg.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;
    private final int videoFrameNumber;
    private final long size;

    public Statistics() {
        this(0, 0, 0);
    }

    Statistics(int time, int videoFrameNumber, long size) {
        this.time = time;
        this.videoFrameNumber = videoFrameNumber;
        this.size = size;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public long getSize() {
        return size;
    }
}
