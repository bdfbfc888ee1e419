// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFmpegKit: runs this machine's ffmpeg with the given
// arguments and reports its real return code, log lines and statistics.
package com.arthenica.ffmpegkit;

public class FFmpegKit {

    private FFmpegKit() {
    }

    /** Runs ffmpeg with the arguments given and waits for it to end. */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = FFmpegSession.create(arguments);
        FFmpegKitConfig.ffmpegExecute(session);
        return session;
    }

    /** Runs an ffmpeg command, split into arguments on spaces (quotes keep an argument together). */
    public static FFmpegSession execute(String command) {
        return executeWithArguments(FFmpegKitConfig.parseArguments(command));
    }

    /** Cancels every running ffmpeg; they end with {@link ReturnCode#CANCEL}. */
    public static void cancel() {
        FFmpegKitConfig.cancelAll();
    }
}
