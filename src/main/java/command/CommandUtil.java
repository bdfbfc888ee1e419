package command;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;

/**
 * Runs an ffmpeg command given as arguments.
 */
public class CommandUtil {

    public static FFmpegSession execute(String[] args) {
        return FFmpegKit.executeWithArguments(args);
    }

    public static FFmpegSession run(String[] args) {
        return execute(args);
    }
}
