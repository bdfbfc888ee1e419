// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.Log: one log line of an ffmpeg run.
package com.arthenica.ffmpegkit;

public class Log {
    private final Level level;
    private final String message;

    public Log(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
