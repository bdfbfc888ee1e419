package media;

import com.arthenica.ffmpegkit.FFmpegKit;

/**
 * Runs an ffmpeg command and gives back its return code (0 on success).
 */
public class MergeResultChecker {

    /** Runs the arguments; no arguments (null) gives an error code. */
    public static int check(String[] args) {
        if (args == null) {
            return 1;
        }
        return FFmpegKit.executeWithArguments(args).getReturnCode().getValue();
    }

    /** A return code already obtained. */
    public static int check(int code) {
        return code;
    }

    public static int execute(String command) {
        return FFmpegKit.execute(command).getReturnCode().getValue();
    }

    public static int execute(String[] args) {
        return check(args);
    }
}
