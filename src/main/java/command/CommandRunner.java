package command;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;

/**
 * One finished ffmpeg run, started by {@link #execute} or {@link #run}.
 */
public class CommandRunner {
    private final FFmpegSession session;

    private CommandRunner(FFmpegSession session) {
        this.session = session;
    }

    public static CommandRunner execute(String command) {
        return new CommandRunner(FFmpegKit.execute(command));
    }

    public static CommandRunner execute(String[] args) {
        return new CommandRunner(FFmpegKit.executeWithArguments(args));
    }

    /** ffmpeg's return code (0 on success). */
    public int getReturnCode() {
        return session.getReturnCode().getValue();
    }
}
