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

    /** The arguments as one command line, an argument with spaces in double quotes. */
    public static String join(String[] args) {
        StringBuilder sb = new StringBuilder();
        for (String arg : args) {
            sb.append(sb.length() == 0 ? "" : " ").append(arg.contains(" ") ? "\"" + arg + "\"" : arg);
        }
        return sb.toString();
    }
}
