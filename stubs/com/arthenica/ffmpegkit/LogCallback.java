// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.LogCallback.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface LogCallback {
    void apply(Log log);
}
