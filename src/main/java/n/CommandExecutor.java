package n;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;

/**
 * Runs an ffmpeg command, given as one string or as arguments.
 */
public class CommandExecutor {

    public static FFmpegSession execute(String command) {
        return FFmpegKit.execute(command);
    }

    public static FFmpegSession execute(String[] args) {
        return FFmpegKit.executeWithArguments(args);
    }
}
