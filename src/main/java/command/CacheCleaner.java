package command;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;

/**
 * Runs ffmpeg commands for the editing screens and cancels the running one when a screen or
 * service goes away.
 */
public class CacheCleaner {

    public static FFmpegSession execute(String[] args) {
        return FFmpegKit.executeWithArguments(args);
    }

    public static FFmpegSession execute(String command) {
        return FFmpegKit.execute(command);
    }

    /** Cancels the running command. */
    public static void clean() {
        FFmpegKit.cancel();
    }
}
