// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.StatisticsCallback.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
