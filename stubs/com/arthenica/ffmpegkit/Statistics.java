// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.Statistics: one progress report of an ffmpeg run,
// read from ffmpeg's "frame= fps= q= size= time= bitrate= speed=" line.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final int videoFrameNumber;
    private final long size;
    private final double time;
    private final double bitrate;
    private final double speed;

    public Statistics(int videoFrameNumber, long size, double time, double bitrate, double speed) {
        this.videoFrameNumber = videoFrameNumber;
        this.size = size;
        this.time = time;
        this.bitrate = bitrate;
        this.speed = speed;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    /** Output size in bytes. */
    public long getSize() {
        return size;
    }

    /** Position reached in the output, in milliseconds. */
    public double getTime() {
        return time;
    }

    /** Bitrate in kbits/s. */
    public double getBitrate() {
        return bitrate;
    }

    public double getSpeed() {
        return speed;
    }
}
