// Stand-in for MobileFFmpeg's com.arthenica.mobileffmpeg.Statistics: progress of the running ffmpeg.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics() {
        this(0);
    }

    Statistics(int time) {
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
